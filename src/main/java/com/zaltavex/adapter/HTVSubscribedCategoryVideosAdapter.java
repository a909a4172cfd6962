/*
 * Shows at most four videos of a category in a RecyclerView; each row has a thumbnail, title,
 * duration, view count, category label and relative publish date. Data comes from the first
 * constructor or from setNewData, and each bind reads the shared playList and categoryName fields.
 * Tapping a row opens an individual video fragment with a copy of the list in which the tapped
 * video comes first. Tapping the category label opens the category tabs fragment. Both click
 * handlers call the item click listener first and cast the context to HTVHomeActivity, so both
 * listeners and that activity context must be present.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;

import java.util.ArrayList;
import java.util.List;

public class HTVSubscribedCategoryVideosAdapter extends RecyclerView.Adapter {
    /**
     * Log tag written by onBindViewHolder on every bind.
     */
    public static String CLASS_TAG = HTVSubscribedCategoryVideosAdapter.class
            .getSimpleName();
    /**
     * Backing list, shared with the click handlers; rows show only its first four entries, as
     * getItemCount sets.
     */
    private List<HTVVideo> playList;
    private Context context;
    private ItemClickListener itemClickListener;
    private String categoryName;
    private int watchCount;
    private VideoPlayListListener listListener;
    /**
     * Reordered copy of playList; setNewData replaces it, and each row tap replaces it again
     * before it is passed to the video fragment.
     */
    private List<HTVVideo> tempPlayList = null;

    public HTVSubscribedCategoryVideosAdapter(List<HTVVideo> playList, Context context, String categoryName,
                                              int watchCount) {
        this.playList = playList;
        this.context = context;
        this.categoryName = categoryName;
        this.watchCount = watchCount;
    }

    /**
     * Data arrives later through setNewData.
     */
    public HTVSubscribedCategoryVideosAdapter(Context context) {
        this.context = context;
    }

    public void setVideoPlayListListener(VideoPlayListListener listener) {
        listListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the list and category but does not notify the RecyclerView, so the caller must
     * refresh the adapter for the rows to change. A null newList makes playList null, leaves the
     * copy empty, and getItemCount then returns 0.
     */
    public void setNewData(List<HTVVideo> newList, String category,
                           int cWatchCount) {
        playList = newList;
        categoryName = category;
        watchCount = cWatchCount;
        tempPlayList = new ArrayList<>();
        if (newList != null) {
            tempPlayList.addAll(newList);
        }
    }

    public void setCategoryName(String name) {
        categoryName = name;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // Every row inflates the same layout whatever viewType is; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.single_row_search_list_video, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        Utility.printLog(CLASS_TAG, "onBindViewHolder");
        bindItemView(holder, position);
    }

    private void bindItemView(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        if (((playList != null) & (playList.size() > 0))) {
            // Every bind reports the full list size and 0 to the play-list listener, so
            // setVideoPlayListListener must be called before any row is bound.
            listListener.onPlayListBind(playList.size(), 0);
        }
        try {
            // A load failure is caught and only printed, so the row still gets its text below;
            // thumbnail(0.5f) first loads a copy at half the target size.
            Glide.with(context)
                    .load(playList.get(position).getImageUrl())
                    .thumbnail(0.5f)
                    .into(viewHolder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playList.size() > 0) {
            viewHolder.title.setText(playList.get(position).getTitle());
            viewHolder.duration.setText(Utility.formatInHMS(playList.get(
                    position).getDuration()));
            // A view value of 1200, for example, is shown as "1200 Views ".
            viewHolder.viewCount.setText(playList.get(position).getViews()
                    + " Views ");
            // The label joins the app name with the video's own category, while the click below
            // uses the adapter's categoryName.
            viewHolder.category.setText(context.getString(R.string.app_name)
                    + " - " + playList.get(position).getCategoryName());
            viewHolder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation uses the adapter-wide categoryName, so in a mixed list the opened
                    // category can differ from the label text.
                    itemClickListener.onItemClick(v, categoryName);
                    HTVHomeActivity activity = (HTVHomeActivity) context;
                    Bundle bundle = new Bundle();
                    bundle.putString("category", categoryName);
                    HTVCategoryTabsFragment fragCategoryTabs = new HTVCategoryTabsFragment();
                    fragCategoryTabs.setArguments(bundle);
                    activity.changeFragment(fragCategoryTabs,
                            HTVCategoryTabsFragment.CLASS_TAG, true);
                }
            });
            try {
                // The publish date must be a numeric string; a null, empty or non-numeric value
                // such as "abc" throws, and the catch leaves the date blank.
                String date = TimeAgo.toDuration(Long.parseLong(playList.get(position).getPubdate()));
                viewHolder.date.setText(date);
            } catch (Exception ex) {
                viewHolder.date.setText("");
            }
            // Tags the row view with its adapter position.
            viewHolder.itemView.setTag(position);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, categoryName);
                HTVHomeActivity activity = (HTVHomeActivity) context;
                HTVIndividualVideoFragment frag = new HTVIndividualVideoFragment();
                // Move the tapped video to the front of a fresh copy of the play list
                tempPlayList = new ArrayList<>(playList);
                // Example: for [A, B, C] and a tap on position 1, the copy becomes [B, A, C] while
                // playList keeps its order; the position is the one captured when the row was
                // bound.
                HTVVideo currentPlayingVideo = tempPlayList.get(position);
                tempPlayList.remove(position);
                tempPlayList.add(0, currentPlayingVideo);
                frag.setCategoryName(categoryName);
                frag.setPlayList(tempPlayList);
                activity.setTitle(categoryName);
                activity.showHideEarnWithOption(true);
                activity.changeFragment(frag, HTVIndividualVideoFragment.CLASS_TAG,
                        true);
                // Marks categoryName as selected among the activity's categories after the
                // fragment change has been requested.
                HTVCategory.setSelectedCategory(activity.getCategories(), categoryName);

            }
        });
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Caps the row count at four: 7 videos give 4 rows, 3 give 3, and a null or empty list
        // gives 0.
        if (playList != null && playList.size() > 0) {
            count = playList.size() <= 4 ? playList.size() : 4;
        }
        return count;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding only has to set values.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title, duration, viewCount, date, category;
        private LinearLayout container;

        public ItemViewHolder(View itemView) {
            super(itemView);
            Typeface.createFromAsset(itemView
                    .getContext().getAssets(), "roboto_regular.ttf");
            // Only the bold typeface is kept, and it is applied to the title below.
            Typeface robotoFontBold = Typeface.createFromAsset(itemView
                    .getContext().getAssets(), "roboto_bold.ttf");
            Typeface.createFromAsset(itemView
                    .getContext().getAssets(), "helvetica_neue.ttf");
            imageView = itemView.findViewById(R.id.video_prev);
            title = itemView.findViewById(R.id.video_title);
            category = itemView.findViewById(R.id.video_category);
            viewCount = itemView.findViewById(R.id.video_views);
            date = itemView.findViewById(R.id.video_uploaded_date);
            duration = itemView.findViewById(R.id.video_duration);
            container = itemView.findViewById(R.id.video_container);
            title.setTypeface(robotoFontBold);
        }
    }

}
