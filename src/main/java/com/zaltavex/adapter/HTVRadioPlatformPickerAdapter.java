/*
 * Shows publishers as a radio-style picker. Each row's checked state mirrors the model's
 * isSelected flag, and tapping a row marks that model selected and reports its name through
 * ItemClickListener. As in the plain picker, the context is kept in a static field that holders
 * read for their font, so an adapter must be constructed first. Rows take on new checked states
 * only when they are bound again.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.model.HTVPublisherData;

import java.util.List;

public class HTVRadioPlatformPickerAdapter extends RecyclerView.Adapter<HTVRadioPlatformPickerAdapter.PublisherViewHolder> {

    /**
     * Shared by every instance and overwritten by each constructor; holders read it to load the
     * font.
     */
    private static Context context;
    List<HTVPublisherData> publishers;
    private ItemClickListener itemClickListner;

    public HTVRadioPlatformPickerAdapter(List<HTVPublisherData> publishers, Context context) {

        this.publishers = publishers;
        this.context = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListner) {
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
                .inflate(R.layout.platform_picker_row_new, parent, false);
        return new PublisherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PublisherViewHolder holder, final int position) {
        holder.publisherName.setText(publishers.get(position).getPubname());

        boolean selected = publishers.get(position).isSelected();
        // Checked is set in both branches because recycled holders keep their previous checked
        // state.
        if(selected){
            holder.selectedIcon.setChecked(true);
        }else{
            holder.selectedIcon.setChecked(false);
        }

        // The whole row container handles the tap, not just the radio button.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the tapped model's flag. Other models keep their flags, and no notify
                // call is made, so the radio buttons change only when the rows are rebound.
                publishers.get(position).setSelected(true);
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
        AppCompatRadioButton selectedIcon;
        RelativeLayout container;

        PublisherViewHolder(View itemView) {
            super(itemView);

            // Reads the static context, so this throws if no adapter has been constructed yet.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
            publisherName = itemView.findViewById(R.id.tv_publisher_name);
            selectedIcon = itemView.findViewById(R.id.select_icon);
            container = itemView.findViewById(R.id.layout_container);
            publisherName.setTypeface(typeface);
        }
    }
}
