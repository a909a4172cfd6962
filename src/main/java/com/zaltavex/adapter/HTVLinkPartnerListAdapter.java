/*
 * Lists linked publisher accounts, each showing a publisher name and a "Username/ID:" line built
 * from its sub-id. Tapping a row's container hands that HTVLinkedPublisher to the
 * OnLinkedItemListner. setPublishers swaps the backing list and refreshes every row. The list must
 * be non-null before the RecyclerView counts items, and the listener must be set before the first
 * tap, since neither is checked.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.model.HTVLinkedPublisher;

import java.util.List;

/**
 * To work on identify the type of action need to take on adapter data selection
 */

public class HTVLinkPartnerListAdapter extends RecyclerView.Adapter<HTVLinkPartnerListAdapter.PublisherViewHolder> {

    private static final String CLASS_TAG = HTVLinkPartnerListAdapter.class.getSimpleName();

    private List<HTVLinkedPublisher> publishers;
    private Context context;
    private OnLinkedItemListner onLinkedItemListner;

    public HTVLinkPartnerListAdapter(Context context, List<HTVLinkedPublisher> publishers) {
        this.context = context;
        this.publishers = publishers;
    }

    public void setPublishers(List<HTVLinkedPublisher> publishers) {
        this.publishers = publishers;
        // Redraws every row, because the new list may differ in size and order from the old one.
        notifyDataSetChanged();
    }

    public void setOnLinkedItemListner(OnLinkedItemListner onLinkedItemListner) {
        this.onLinkedItemListner = onLinkedItemListner;
    }

    @NonNull
    @Override
    public PublisherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_partner_list, parent, false);
        return new PublisherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PublisherViewHolder holder, int position) {

        holder.publisherName.setText(publishers.get(position).getPubname());
        holder.publisherId.setText("Username/ID: "+ publishers.get(position).getSubid());
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the publishers field at tap time, so after setPublishers the row reports
                // whatever item sits at the bound position in the current list.
                onLinkedItemListner.onLinkedItemSelected(publishers.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null publishers list throws here; there is no empty fallback.
        return publishers.size();
    }

    public interface OnLinkedItemListner {
        void onLinkedItemSelected(HTVLinkedPublisher linkedAccount);
    }

    protected static class PublisherViewHolder extends RecyclerView.ViewHolder {

        private TextView publisherName;
        private TextView publisherId;
        private LinearLayout layoutContainer;
        private LinearLayout accountDetailContainer;

        PublisherViewHolder(View itemView) {
            super(itemView);
            // Each holder loads its own copy of the font from assets.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            layoutContainer = itemView.findViewById(R.id.layout_container);
            accountDetailContainer = itemView.findViewById(R.id.account_detail_container);

            publisherName = itemView.findViewById(R.id.link_account_name);
            publisherId = itemView.findViewById(R.id.link_account_id);
            publisherName.setTypeface(tf);
            publisherId.setTypeface(tf);


        }
    }
}
