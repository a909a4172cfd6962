/*
 * Shows publishers as a single-choice radio list, where each row's checked state comes from the
 * isSelected flag stored on its HTVPublisherData. A tap on a row marks that publisher selected,
 * hands its URL to the ItemClickListener, clears the flag on every other publisher and redraws all
 * rows. The model list therefore holds the selection across rebinds.
 */
package com.zaltavex.adapter;

import android.content.Context;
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

public class HTVRewardAccountAdapter extends RecyclerView.Adapter<HTVRewardAccountAdapter.PublisherViewHolder> {
    List<HTVPublisherData> publishers;
    private Context context;
    private ItemClickListener itemClickListner;

    public HTVRewardAccountAdapter(List<HTVPublisherData> publishers, Context context) {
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
                .inflate(R.layout.reward_account_row, parent, false);
        return new PublisherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PublisherViewHolder holder, final int position) {
        holder.publisherName.setText(publishers.get(position).getPubname());
        // Both branches set the check state, so a recycled radio button never keeps the previous
        // row's state.
        if (publishers.get(position).isSelected()) {
            holder.selectedIcon.setChecked(true);
        } else {
            holder.selectedIcon.setChecked(false);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishers.get(position).setSelected(true);
                // The listener runs before the other flags are cleared, so during the callback the
                // previously chosen publisher can still read as selected. The listener must be set
                // before any tap.
                itemClickListner.onItemClick(view, publishers.get(position).getUrl());
                for (int i = 0; i < getItemCount(); i++) {
                    if (i != position) publishers.get(i).setSelected(false);
                }
                // Redraws every row, because any row's radio button may have changed.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is read without a guard.
        return publishers.size();
    }

    public static class PublisherViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView publisherName;
        AppCompatRadioButton selectedIcon;

        PublisherViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.home_screen_layout_container);
            publisherName = view.findViewById(R.id.tv_publisher_name);
            selectedIcon = view.findViewById(R.id.select_icon);

        }
    }
}
