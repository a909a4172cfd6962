/*
 * Shows publisher names in a picker list and reports the tapped name through ItemClickListener.
 * The context is stored in a static field, and holders read that field to load their font. An
 * adapter must therefore be constructed before any holder exists, and the most recently
 * constructed adapter's context is the one used.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.model.HTVPublisherData;

import java.util.List;

public class HTVPlatformPickerAdapter extends RecyclerView.Adapter<HTVPlatformPickerAdapter.PublisherViewHolder> {

    /**
     * Static, so every instance shares it: each constructor overwrites it, and PublisherViewHolder
     * reads it without an adapter reference.
     */
    private static Context context;
    List<HTVPublisherData> publishers;
    private ItemClickListener itemClickListner;

    public HTVPlatformPickerAdapter(List<HTVPublisherData> publishers, Context context) {

        this.publishers = publishers;
        this.context = context;
    }

    public void setItemClickListner(ItemClickListener itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @NonNull
    @Override
    public PublisherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.platform_picker_row, parent, false);
        return new PublisherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PublisherViewHolder holder, final int position) {
        holder.publisherName.setText(publishers.get(position).getPubname());

        // Only the name text is clickable, not the whole row. The name is read from the list when
        // the tap happens, not when the row is bound.
        holder.publisherName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListner.onItemClick(view, publishers.get(position).getPubname());
            }
        });
    }

    @Override
    public int getItemCount() {
        return publishers.size();
    }

    public static class PublisherViewHolder extends RecyclerView.ViewHolder {

        TextView publisherName;

        PublisherViewHolder(View itemView) {
            super(itemView);

            // Relies on the static context set by the adapter constructor.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
            publisherName = itemView.findViewById(R.id.tv_publisher_name);
            publisherName.setTypeface(typeface);
        }
    }
}
