/*
 * Binds a list of videos into cards that show a thumbnail, title, view count, relative publish
 * time, channel label and duration, and opens the tapped video in HTVIndividualVideoFragment. The
 * adapter keeps two lists. playList is the one it displays. tempPlayList is a working copy that is
 * refreshed from playList on each tap and reordered so the tapped video comes first before it is
 * handed to the fragment. The context must be an HTVHomeActivity. The play list listener must be
 * set before the first bind, and the item click listener before a label is tapped, because both
 * are called without null checks.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class HTVSelectedCategoryAdapter extends RecyclerView.Adapter<HTVSelectedCategoryAdapter.ItemViewHolder> {

    public static String CLASS_TAG = HTVSelectedCategoryAdapter.class.getSimpleName();
    private List<HTVVideo> playList;
    /**
     * A separate list that starts with the constructor's videos. Each card tap refills and
     * reorders it, so the display order held in playList stays untouched.
     */
    private List<HTVVideo> tempPlayList = new ArrayList<>();
    private Context context;
    /**
     * Fallback label for videos without a channel name. It is also the title and category name
     * passed on when a card is tapped.
     */
    private String category;
    private VideoPlayListListener listListener;
    private ItemClickListener itemClickListener;

    public HTVSelectedCategoryAdapter(List<HTVVideo> playList, Context context, String category) {
        this.playList = playList;

        // A null list leaves the copy empty, and getItemCount then reports zero.
        if(playList!=null){
           tempPlayList.addAll(playList);
        }
        this.context = context;
        this.category = category;
    }

    public void setVideoPlayListListener(VideoPlayListListener videoPlayListListener) {
        this.listListener = videoPlayListListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Appends newData to tempPlayList rather than clearing it first. No notify call is made here,
     * so the caller must refresh the adapter.
     */
    public void setNewData(List<HTVVideo> newData, String category) {
        this.playList = newData;
        this.tempPlayList.addAll(newData);
        this.category = category;
    }

    /**
     * Inflates video_card unattached, because RecyclerView attaches the view itself.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_card,
                parent, false);
        return new ItemViewHolder(v);
    }

    /**
     * Every bind of a non-empty list reports the full list size, with 0 as the second value, so
     * the listener hears from each card bound, not once per list.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {

        Utility.printLog(CLASS_TAG,"onBindViewHolder");

        if (playList != null & playList.size() > 0) {
            listListener.onPlayListBind(playList.size(), 0);
        }

        final HTVVideo video = playList.get(position);

        // The channel name wins over the adapter's category when present. For example, category
        // "Music" with channel "Live" shows "Hideout.tv - Live".
        String videoCategoryName = category;
        if (video.getChannel() != null && video.getChannel().getChannelName() != null) {
            videoCategoryName = video.getChannel().getChannelName();
        }

        final String finalVideoCategoryName = videoCategoryName;

        // Load errors thrown here are printed, and the rest of the card is still filled.
        // thumbnail(0.5f) first shows a half-size version of the image.
        try {
            Glide.with(context).load(video.getImageUrl()).thumbnail(0.5f).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.title.setText(video.getTitle());
        // The tag records the adapter position this card was bound for.
        holder.itemView.setTag(position);
        holder.viewCount.setText(video.getViews() + " Views ");

        // pubdate is parsed as a number. A missing or non-numeric value throws and leaves the date
        // blank.
        try {
            holder.date.setText((TimeAgo.toDuration(Long.parseLong(video.getPubdate()))));
        } catch (Exception e) {
            holder.date.setText("");
        }

        holder.category.setText("Hideout.tv - " + videoCategoryName);
        // The label passes the resolved name (channel or category), while a card tap below passes
        // only the adapter's category.
        holder.category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v,finalVideoCategoryName);
            }
        });
        holder.duration.setText(Utility.formatInHMS(video.getDuration()));
        // INVISIBLE rather than GONE keeps the card layout the same size when a video has no
        // duration.
        holder.duration.setVisibility(!Utility.isEmpty(video.getDuration()) ? View.VISIBLE : View.INVISIBLE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copy is refreshed from playList only when it already holds items, so the
                // current display order is what gets reordered.
                if(tempPlayList!=null && tempPlayList.size()>0) {
                    tempPlayList.clear();
                    tempPlayList.addAll(playList);
                }
                // This cast fails unless the adapter was built with an HTVHomeActivity context.
                final HTVHomeActivity activity = (HTVHomeActivity) context;
                final HTVIndividualVideoFragment fragment = new HTVIndividualVideoFragment();

                // Move the tapped video to the front of the play list
                HTVVideo currentVideo = tempPlayList.get(position);
                // Removing and then re-inserting at 0 shifts the earlier items right. For [A, B,
                // C] and position 2, the fragment gets [C, A, B].
                tempPlayList.remove(position);
                tempPlayList.add(0, currentVideo);
                fragment.setCategoryName(category);
                fragment.setPlayList(tempPlayList);
                activity.setTitle(category);
                // The fragment holds this same tempPlayList instance, so later taps in this
                // adapter clear and reorder the list the fragment was given.
                activity.changeFragment(fragment, HTVIndividualVideoFragment.CLASS_TAG, true);

            }
        });
    }


    /**
     * Zero for a null or empty list.
     */
    @Override
    public int getItemCount() {
        return playList != null && playList.size() > 0 ? playList.size() : 0;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView imageView;
        private TextView title;
        private TextView category;
        private TextView viewCount;
        private TextView date;
        private TextView duration;

        public ItemViewHolder(View itemView) {
            super(itemView);

            // Both fonts are loaded from assets each time a holder is created. Binding only sets
            // text.
            Typeface typefaceBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_bold.ttf");
            Typeface typefaceRegular = Typeface.createFromAsset(itemView.getContext().getAssets(), "helvetica_neue.ttf");

            imageView = itemView.findViewById(R.id.video_prev);

            title = itemView.findViewById(R.id.video_title);
            category = itemView.findViewById(R.id.video_category);
            viewCount = itemView.findViewById(R.id.video_views);
            date = itemView.findViewById(R.id.video_uploaded_date);
            duration = itemView.findViewById(R.id.video_duration);
            container = itemView.findViewById(R.id.video_container);
            title.setTypeface(typefaceBold);
            category.setTypeface(typefaceRegular);
            date.setTypeface(typefaceRegular);
        }
    }
}
