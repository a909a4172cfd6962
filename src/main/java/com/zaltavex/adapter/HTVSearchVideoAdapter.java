/*
 * Shows search results as video rows and, when a row is tapped, opens the video screen with a
 * playlist built from the home activity's categories. Data arrives through the constructor or
 * setNewData. Each bind reports the list size to the VideoPlayListListener and fills the row's
 * thumbnail and text. A tap moves the chosen video to the top of the search list, sets
 * AppConstants.isPlaySearchVideoDirectly and swaps in an HTVIndividualVideoFragment holding the
 * category playlist. The context must be an HTVHomeActivity, and both listeners must be set before
 * binding or tapping.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.utility.AppConstants;
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class HTVSearchVideoAdapter extends RecyclerView.Adapter {
    public static String CLASS_TAG = HTVSearchVideoAdapter.class.getSimpleName();
    private List<HTVVideo> playList;
    private Context context;
    private String category;
    /**
     * Told the result count on every bind while the list is non-empty.
     */
    private VideoPlayListListener listListener;
    private ItemClickListener itemClickListener;
    private int watchCount = 0;

    public HTVSearchVideoAdapter(@Nullable List<HTVVideo> playList, Context context, String category, int totalCount, int watchCount) {
        this.playList = playList;
        this.context = context;
        this.category = category;
        this.watchCount = watchCount;

    }

    public void setVideoPlayListListener(VideoPlayListListener listListener) {
        this.listListener = listListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Swaps the data without notifying; the caller must refresh the list view itself.
     */
    public void setNewData(List<HTVVideo> playList, String category, int totalCount, int watchCount) {
        this.playList = playList;
        this.category = category;
        this.watchCount = watchCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_search_list_video, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Utility.printLog(CLASS_TAG, "onBindViewHolder");
        bindItemView(holder, position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView category;
        private TextView viewCount;
        private TextView date;
        private TextView duration;
        private LinearLayout container;

        /**
         * Looks up the row's views once per inflated layout; the title is set in the bold font.
         */
        public ItemViewHolder(@NonNull View view) {
            super(view);
            Typeface normalTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "roboto_regular.ttf");
            Typeface boldTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "roboto_bold.ttf");
            Typeface bigNormalTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "helvetica_neue.ttf");
            imageView = view.findViewById(R.id.video_prev);
            title = view.findViewById(R.id.video_title);
            category = view.findViewById(R.id.video_category);
            viewCount = view.findViewById(R.id.video_views);
            date = view.findViewById(R.id.video_uploaded_date);
            duration = view.findViewById(R.id.video_duration);
            container = view.findViewById(R.id.video_container);

            title.setTypeface(boldTypeFaces);
        }

    }

    private void bindItemView(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;

        if (playList != null && playList.size() > 0) {

            // Runs on every bind, so the listener hears onPlayListBind(size, 0) once per bound
            // row, for example 10 times when 10 rows come on screen.
            listListener.onPlayListBind(playList.size(), 0);
        }

        try {
            // Image loading failures are printed and swallowed, so the text fields below are still
            // filled.
            Glide.with(context).load(playList.get(position).getImageUrl()).thumbnail(0.5f).into(viewHolder.imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (playList.size() > 0) {
            viewHolder.title.setText(playList.get(position).getTitle());
            // Here the duration view is never hidden; it is only given the formatted text.
            viewHolder.duration.setText(Utility.formatInHMS(playList.get(position).getDuration()));
            viewHolder.viewCount.setText(playList.get(position).getViews() + " Views ");
            viewHolder.category.setText("Hideout.tv - " + playList.get(position).getCategoryName());
            viewHolder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, playList.get(position).getCategoryName());
                }
            });

            try {
                // A publish date that is not a number makes parseLong throw, and the date is left
                // blank.
                viewHolder.date.setText(TimeAgo.toDuration(Long.parseLong(playList.get(position).getPubdate())));
            } catch (Exception ex) {
                viewHolder.date.setText("");
            }
            viewHolder.itemView.setTag(position);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The row's current position, as earlier taps may have moved rows since this bind.
                int position = holder.getAdapterPosition();
                // The cast means a tap only works when the adapter was created with an
                // HTVHomeActivity as its context.
                HTVHomeActivity activity = (HTVHomeActivity) context;
                HTVIndividualVideoFragment videoFragment = new HTVIndividualVideoFragment();
                final List<HTVVideo> videoList = new ArrayList<HTVVideo>();
                final List<HTVVideo> othervideoList = new ArrayList<HTVVideo>();
                // Matching videos of the selected video's category come first, the rest of that category after
                for(HTVCategory category: activity.getCategories()){
                    // Only the category whose name equals the tapped video's category contributes
                    // videos; if none matches, the fragment gets an empty playlist.
                    if(category.getName().contentEquals(playList.get(position).getCategoryName())){
                        for(HTVVideo video: category.getHTVVideos()){
                            // The title test is a case-sensitive substring match. Tapping "Cat" in
                            // a category holding "Cat", "Dog" and "Cat 2" gives the playlist
                            // "Cat", "Cat 2", "Dog".
                            if (video.getTitle().contains(playList.get(position).getTitle())) videoList.add(video);
                            else{
                                video.setCategoryName(category.getName());
                                othervideoList.add(video);
                            }

                        }
                        videoList.addAll(othervideoList);
                    }
                }
                AppConstants.isPlaySearchVideoDirectly = true;
                // The video is read before the move, because after the remove and add the index no
                // longer points to it.
                HTVVideo selectedVideo = playList.get(position);
                // Moves the tapped video to the front of the search list, and its row with it.
                playList.remove(position);
                playList.add(0, selectedVideo);
                // After the remove and insert, rows 0 to position-1 each shift down by one. For
                // example, tapping row 4 moves it to 0 and shifts rows 0-3 to 1-4, which is
                // exactly the move this call animates.
                notifyItemMoved(position, 0);
                videoFragment.setCategoryName(selectedVideo.getCategoryName());
                videoFragment.setPlayList(videoList);
                // category here is the adapter's String field, because the loop variable is out of
                // scope.
                activity.setTitle(category);
                activity.showHideEarnWithOption(true);
                activity.changeFragment(videoFragment, HTVIndividualVideoFragment.CLASS_TAG, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (playList != null)
            return playList.size();
        return 0;
    }
}
