/*
 * Lists subscribed channels as rows. Each row has a name header, a last-updated line, subscribe
 * and view-all buttons, and a nested vertical list of that channel's videos. On every bind, a row
 * finds its videos by matching the channel's feed name against HTVHomeActivity's categories and
 * refills its nested HTVSubscribedCategoryVideosAdapter with them. Button taps go to the shared
 * ItemClickListener, and view-all also records the feed name globally and asks the activity to
 * switch category. The context must be an HTVHomeActivity.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.utility.AppConstants;
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.ChannelInfo;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HTVSubscribedCategoryAdapter extends RecyclerView.Adapter<HTVSubscribedCategoryAdapter.ViewHolder> {


    private Context context;
    /**
     * Stays null until setPlayList is called, and the adapter shows no rows until then.
     */
    private List<ChannelInfo> categories;
    private ItemClickListener itemClickListener;

    public HTVSubscribedCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setPlayList(List<ChannelInfo> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each holder owns one nested adapter and serves as that adapter's play list listener, whose
     * callbacks do nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements VideoPlayListListener {

        private TextView categoryName, lastUpdated;
        private Button viewAll, subscribe;
        private HTVSubscribedCategoryVideosAdapter rowAdapter;
        private View bottomView;

        public ViewHolder(View itemView) {
            super(itemView);

            Typeface typefaceRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            Typeface typefaceMedium = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_medium.ttf");
            Typeface typefaceLight = Typeface.createFromAsset(itemView.getContext().getAssets(), "helvetica.ttf");
            Typeface typefaceHelveticaNeue = Typeface.createFromAsset(itemView.getContext().getAssets(), "helvetica_neue.ttf");

            Context context = itemView.getContext();
            RecyclerView recyclerView = itemView.findViewById(R.id.recycle_view_categories);
            categoryName = itemView.findViewById(R.id.channelName);
            lastUpdated = itemView.findViewById(R.id.last_updated);

            subscribe = itemView.findViewById(R.id.subscribe);
            viewAll = itemView.findViewById(R.id.view_all);
            bottomView = itemView.findViewById(R.id.bottom_view);

            categoryName.setTypeface(typefaceMedium);
            lastUpdated.setTypeface(typefaceLight);
            subscribe.setTypeface(typefaceHelveticaNeue);
            viewAll.setTypeface(typefaceHelveticaNeue);

            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The nested adapter is created once per holder and reused across binds, as holders
            // move between channels.
            rowAdapter = new HTVSubscribedCategoryVideosAdapter(Utility.scanForActivity(context));
            rowAdapter.setVideoPlayListListener(this);
            // The listener field is read when the holder is built. setItemClickListener must
            // therefore run before rows are created, or their nested lists get the old value.
            rowAdapter.setItemClickListener(itemClickListener);
            recyclerView.setAdapter(rowAdapter);
        }

        @Override
        public void onPlayListBind(int totalCount, int count) {

        }

        @Override
        public void onItemClick(int position) {

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.categoryName.setText(categories.get(position).getFeedName());
        // The stored last-updated string is turned into a time value first, then into relative
        // text for display.
        holder.lastUpdated.setText("Last Updated: " +
                TimeAgo.toDurationForSubscribe(Utility.formatDateToLong(categories.get(position).getLastUpdated())));

        // Both buttons pass the feed name found at the row's bind-time position.
        holder.viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewAllClick(v, categories.get(position).getFeedName());
            }
        });

        holder.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClick(v, categories.get(position).getFeedName());
            }
        });


        // Pick the videos of the matching category and mark it as selected
        List<HTVVideo> videos = new ArrayList<>();
        // If no category matches, the nested list gets the empty list. If several match, the last
        // match's videos are used. Binding also clears the selected flag on every other category,
        // so the flag ends on whichever row was bound most recently.
        for (HTVCategory category : ((HTVHomeActivity) context).getCategories()) {
            if (category.getName().contentEquals(categories.get(position).getFeedName())) {
                videos = category.getHTVVideos();
                category.setSelected(true);
            } else {
                category.setSelected(false);
            }
        }


        // Refilled on every bind because a recycled holder may have shown a different channel
        // before.
        holder.rowAdapter.setNewData(videos, categories.get(position).getFeedName(), 0);
        holder.rowAdapter.notifyDataSetChanged();

        // The separator is hidden only under the last channel row.
        holder.bottomView.setVisibility(position == categories.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    private void onSubscribeClick(View v, String selectedCategory) {
        // Subscribe only forwards the tap, with the same listener and arguments that view-all
        // uses.
        itemClickListener.onItemClick(v, selectedCategory);
    }

    private void onViewAllClick(View v, String selectedCategory) {
        itemClickListener.onItemClick(v, selectedCategory);
        // The feed name is written to AppConstants.selectedCategory before
        // onSelectCategoryForcefully runs, so it is already set when the activity switches.
        AppConstants.selectedCategory = selectedCategory;
        ((HTVHomeActivity) context).onSelectCategoryForcefully();
    }

    /**
     * Inflates the channel row unattached. The holder constructor then builds that row's nested
     * list.
     */
    @Override
    public HTVSubscribedCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_channel_list_categories,
                parent, false);
        return new HTVSubscribedCategoryAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null channel list counts as zero rows.
        return categories != null ? categories.size() : 0;
    }
}
