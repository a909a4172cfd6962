/*
 * Lists linked publishers in a RecyclerView, one row per publisher with its name, a "Username/ID"
 * label and a radio button. The checked row comes only from selectedPosition, which callers set
 * through setSelectedPosition. Tapping a row does not change it; the tap reports the publisher and
 * index to the registered listener, and the caller updates the selection. setPublishers swaps the
 * list and redraws every row.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.model.HTVLinkedPublisher;

import java.util.List;

public class HTVEarnWithAdapter extends RecyclerView.Adapter<HTVEarnWithAdapter.PublisherViewHolder> {

    private Context context;
    private List<HTVLinkedPublisher> publishers;
    private OnLinkedItemListner onLinkedItemListner;
    /**
     * Defaults to 0, so the first row shows as checked until a caller sets another position.
     */
    private int selectedPosition;

    public HTVEarnWithAdapter(List<HTVLinkedPublisher> publishers, Context context) {
        this.publishers = publishers;
        this.context = context;
    }

    public void setPublishers(List<HTVLinkedPublisher> publishers) {
        this.publishers = publishers;
        notifyDataSetChanged();
    }

    public void setOnLinkedItemListner(OnLinkedItemListner onLinkedItemListner) {
        this.onLinkedItemListner = onLinkedItemListner;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public static class PublisherViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView publisherName, publisherId;
        AppCompatRadioButton selectedIcon;

        PublisherViewHolder(View itemView) {
            super(itemView);
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            container = itemView.findViewById(R.id.earn_with_layout_container);
            publisherName = itemView.findViewById(R.id.tv_publisher_name);
            publisherId = itemView.findViewById(R.id.tv_user_name);
            selectedIcon = itemView.findViewById(R.id.select_icon);
            publisherName.setTypeface(tf);
        }

    }


    @Override
    public void onBindViewHolder(@NonNull PublisherViewHolder holder, final int position) {

        holder.publisherId.setText("");
        holder.publisherName.setText(publishers.get(position).getPubname());
        holder.publisherId.setText("Username/ID: " + publishers.get(position).getSubidUi());
        // When the list holds exactly one publisher, binding marks that model as selected, so a
        // sole option counts as chosen without a tap.
        if (publishers != null && publishers.size() == 1) {
            publishers.get(position).setSelected(true);
        }
        // Both branches are needed because holders are recycled: a holder reused from the checked
        // row must be unchecked explicitly.
        if (selectedPosition == position) {
            holder.selectedIcon.setChecked(true);
        } else {
            holder.selectedIcon.setChecked(false);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the listener directly, so setOnLinkedItemListner must be called before any
                // row can be tapped. The index passed is the one captured when this row was bound.
                onLinkedItemListner.onLinkedItemSelected(publishers.get(position), position);
            }
        });
    }

    @NonNull
    @Override
    public PublisherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_earn_with_platform, parent, false);
        return new PublisherViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list, supplied by the constructor or setPublishers.
        return publishers.size();
    }

    /**
     * Implemented by the owner to react to a tapped row; it receives the publisher and its index.
     */
    public interface OnLinkedItemListner {
        void onLinkedItemSelected(HTVLinkedPublisher publisher, int position);
    }


}
