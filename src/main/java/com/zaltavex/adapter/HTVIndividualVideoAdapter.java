/*
 * Shows a video playlist as a list of at most five rows: position 0 is a full "selected" video
 * panel and the later positions are compact "up next" cards. onCreateViewHolder picks the layout
 * by view type and tags the selected layout, and ItemViewHolder reads that tag to decide which
 * child views to look up, so the two must agree. onBindViewHolder fills each row from the HTVVideo
 * at that position and sends taps to the injected listeners. Tapping a card stores its position in
 * plaIndex, which the selected panel's play button later reports. All listeners and a
 * HTVBaseActivity context must be set before rows are bound, since they are used without null
 * checks.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayButtonListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

import java.util.List;

public class HTVIndividualVideoAdapter extends RecyclerView.Adapter<HTVIndividualVideoAdapter.ItemViewHolder> {

    /**
     * View types returned by getItemViewType; ITEM_TYPE_SELECTED is 0, and ItemViewHolder compares
     * its tag against the text "0".
     */
    public static final int ITEM_TYPE_SELECTED = 0, ITEM_TYPE_NON_SELECTED = 1;
    private List<HTVVideo> playList;
    private Context context;
    private ItemClickListener itemClickListner;
    private VideoPlayListListener listListener;
    private OnVideoClick onVideoClick;
    private VideoPlayButtonListener playListener;
    /**
     * Chooses the subscribe button's drawable and label on the selected panel; the setter rebinds
     * every row.
     */
    private boolean isSubscribed;
    /**
     * Fallback channel name for each row, and the prefix of the "Up Next" header on position 1.
     */
    private String categoryName;

    /**
     * Position of the last tapped card, starting at 0; onBindViewHolder writes it and the play
     * button reads it.
     */
    private int plaIndex = 0;

    public HTVIndividualVideoAdapter(List<HTVVideo> playList, Context context) {
        this.playList = playList;
        this.context = context;
    }

    public void setCategoryName(String channelName) {
        categoryName = channelName;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListner) {
        this.itemClickListner = itemClickListner;
    }

    public void setVideoPlayListListener(VideoPlayListListener listener) {
        this.listListener = listener;
    }

    public void setVideoPlayButtonListener(HTVIndividualVideoFragment listener) {
        this.playListener = listener;
    }

    public void setOnVideoClick(OnVideoClick onVideoClick) {
        this.onVideoClick = onVideoClick;
    }

    public void setVideoPlayList(List<HTVVideo> playList) {
        this.playList = playList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view;
        ItemViewHolder holder = null;
        // The selected layout gets a tag with ITEM_TYPE_SELECTED so ItemViewHolder can tell the
        // layouts apart. The card layout has no tag, so it takes the holder's other branch.
        // Casting the parent's context to HTVBaseActivity throws ClassCastException if the list is
        // hosted elsewhere.
        switch (viewType) {
            case ITEM_TYPE_SELECTED:
                view = LayoutInflater.from(context).inflate(R.layout.frag_video_screen, parent, false);
                view.setTag(R.string.video_item_selected, ITEM_TYPE_SELECTED);
                holder = new ItemViewHolder(view);
                break;
            case ITEM_TYPE_NON_SELECTED:
                view = ((HTVBaseActivity) (context)).isTablet() ? LayoutInflater
                        .from(context).inflate(R.layout.video_card_land, parent, false) : LayoutInflater
                        .from(context).inflate(R.layout.video_card, parent, false);
                holder = new ItemViewHolder(view);
                break;
        }
        // Stays null only if viewType is neither constant, which getItemViewType never returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {


        // Reports the full list size, not the capped item count, and repeats on every bind. With
        // eight videos each bind reports 8 even though only five rows exist.
        if (this.playList != null & this.playList.size() > 0) {
            listListener.onPlayListBind(this.playList.size(), 0);
        }
        HTVBaseActivity activity = (HTVBaseActivity) context;
        try {
            // Image load errors are caught and only printed, so binding goes on with the text
            // fields. thumbnail(0.5f) first shows a half-size copy.
            Glide.with(context).load(playList.get(position).getImageUrl()).thumbnail(0.5f).into(holder.imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playList.size() > 0) {
            HTVVideo htvVideo = playList.get(position);

            // A channel name on the video itself takes priority over the adapter-wide
            // categoryName.
            String videoCategoryName = categoryName;
            //override categoryName if channel Object is available
            if (htvVideo.getChannel() != null && htvVideo.getChannel().getChannelName() != null) {
                videoCategoryName = htvVideo.getChannel().getChannelName();

            }

            holder.title.setText((htvVideo.getTitle()));
            // A final copy is needed because videoCategoryName is reassigned and cannot be
            // captured by the anonymous listeners.
            final String finalVideoCategoryName = videoCategoryName;
            holder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListner.onItemClick(view, finalVideoCategoryName);
                }
            });

            // Only the selected holder has description, subscribeButton, the like views and the
            // action layouts. The card holder has duration, date and listHeaderText. Each branch
            // touches only its own holder's fields, because the others are null.
            if (getItemViewType(position) == ITEM_TYPE_SELECTED) {
                holder.description.setVisibility(activity.isTablet() ? View.GONE : View.VISIBLE);
                // This visibility depends only on whether the description is empty and replaces
                // the tablet-based value set just above.
                holder.description.setVisibility(Utility.isEmpty(htvVideo.getDescription()) ? View.GONE : View.VISIBLE);
                if (htvVideo.getDescription() != null)
                    holder.description.setText(Html.fromHtml(htvVideo.getDescription().replace("\n", "<br>")));
                try {
                    // pubdate must be a numeric string. A null or non-numeric value throws, and
                    // the catch then blanks the field.
                    String time = TimeAgo.toDuration(Long.parseLong(htvVideo.getPubdate()));
                    holder.pubDate.setText("Published " + time);
                } catch (Exception e) {
                    holder.pubDate.setText("");
                }

                holder.viewCount.setText(htvVideo.getViews() + " Views - Hideout.tv ");
                holder.category.setText("Hideout.tv - " + videoCategoryName);
                holder.subscribeButton.setBackground(context.getResources().getDrawable(isSubscribed ? R.drawable.subscribe_button_selector : R.drawable.subscribe_button_selector_yellow));
                holder.subscribeButton.setText(isSubscribed ? "SUBSCRIBED" : "SUBSCRIBE");
                // A liked video shows its likes count in place of the "LIKE" label. The colour and
                // icon follow the same liked test, and a null info object counts as not liked.
                holder.likeTitle.setText(htvVideo.getHtvVideoInfo() != null && htvVideo.getHtvVideoInfo().isLiked() ?
                        htvVideo.getHtvVideoInfo().getLikesCount() : "LIKE");
                holder.likeTitle.setTextColor(context.getResources()
                        .getColor(htvVideo.getHtvVideoInfo() != null && htvVideo.getHtvVideoInfo().isLiked() ? R.color.color_button_color : R.color.gray_text));
                holder.likeImage
                        .setImageDrawable(context.getResources()
                                .getDrawable(htvVideo.getHtvVideoInfo() != null && htvVideo.getHtvVideoInfo().isLiked() ?
                                        R.drawable.like_active : R.drawable.like_inactive));
                holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListner.onItemClick(view, finalVideoCategoryName);
                    }
                });
                // These listeners replace the ones ItemViewHolder set on the same layouts. After
                // binding, the holder's own onClick is reached only by the close button.
                holder.llLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListner.onItemClick(view, "");
                    }
                });
                holder.llReaction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListner.onItemClick(view, "");
                    }
                });
                holder.llRewards.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListner.onItemClick(view, "");
                    }
                });
                holder.llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListner.onItemClick(view, "");
                    }
                });

            } else {
                holder.duration.setText(Utility.formatInHMS(htvVideo.getDuration()));
                // A missing duration hides the badge with INVISIBLE, which keeps its space in the
                // layout.
                holder.duration.setVisibility(Utility.isEmpty(htvVideo.getDuration()) ? View.INVISIBLE : View.VISIBLE);
                holder.viewCount.setText(htvVideo.getViews() + " Views ");
                try {
                    String time = TimeAgo.toDuration(Long.parseLong(htvVideo.getPubdate()));
                    holder.date.setText(time);
                } catch (Exception e) {
                    holder.date.setText("");
                }
                holder.category.setText("Hideout.tv - " + videoCategoryName);
                // Only position 1, the first card after the selected panel, shows the "Up Next"
                // header.
                holder.listHeaderText.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                holder.listHeaderText.setText(categoryName + ": Up Next");
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the selected panel are ignored. A card tap stores its bind-time position
                // in plaIndex and then notifies onVideoClick.
                if (getItemViewType(position) != ITEM_TYPE_SELECTED) {
                    plaIndex = position;
                    onVideoClick.onVideoItemClick(view, position);
                }
            }
        });
        if (getItemViewType(position) == ITEM_TYPE_SELECTED) {
            // Reports plaIndex, the last tapped card, with a fixed string argument. Before any tap
            // it reports 0.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playListener.onPlayButtonClick("listSerializedToJson", plaIndex);
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // Caps the row count at five: a list of 8 gives 5 rows, a list of 3 gives 3, and a null
        // list gives 0.
        return playList == null ? 0 : playList.size() > 5 ? 5 : playList.size();
    }

    public int getItemViewType(int position) {
        if (position == 0)
            return ITEM_TYPE_SELECTED;
        else
            return ITEM_TYPE_NON_SELECTED;
    }

    public interface OnVideoClick {
        void onVideoItemClick(View view, int position);
    }

    /**
     * Non-static, so onClick can reach the adapter's itemClickListner. The constructor looks up a
     * different set of views for each layout and loads its typefaces from assets each time a
     * holder is created.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView duration;
        private TextView title;
        private ImageView imageView;
        private TextView date;
        private ImageView playButton;
        private TextView pubDate;
        private TextView category;
        private ImageView closeVideo;
        private TextView description;
        private TextView viewCount;
        private RelativeLayout earningIndicatorView;
        private Button subscribeButton;
        private TextView listHeaderText;
        private LinearLayout llLike;
        private LinearLayout llShare;
        private LinearLayout llReaction;
        private LinearLayout llRewards;
        private ImageView likeImage;
        private TextView likeTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);

            Typeface regularTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");
            Typeface boldTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_bold.ttf");
            Typeface helveticaTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "helvetica_neue.ttf");
            imageView = itemView.findViewById(R.id.video_prev);
            viewCount = itemView.findViewById(R.id.video_views);
            title = itemView.findViewById(R.id.video_title);
            title.setTypeface(boldTypeface);
            // The tag set in onCreateViewHolder is the Integer ITEM_TYPE_SELECTED, whose toString
            // is "0". An untagged card view returns null and takes the else branch.
            if (itemView.getTag(R.string.video_item_selected) != null && itemView.getTag(R.string.video_item_selected).toString().contentEquals("0")) {
                playButton = itemView.findViewById(R.id.play_video);
                pubDate = itemView.findViewById(R.id.pub_date);
                closeVideo = itemView.findViewById(R.id.close_video);
                description = itemView.findViewById(R.id.vid_desc);
                subscribeButton = itemView.findViewById(R.id.subscribe);
                llLike = itemView.findViewById(R.id.llLike);
                llShare = itemView.findViewById(R.id.llShare);
                llReaction = itemView.findViewById(R.id.llReaction);
                llRewards = itemView.findViewById(R.id.llRewards);
                likeTitle = itemView.findViewById(R.id.likeTitle);
                likeImage = itemView.findViewById(R.id.likeImage);
                llLike.setOnClickListener(this);
                llShare.setOnClickListener(this);
                llReaction.setOnClickListener(this);
                llRewards.setOnClickListener(this);
                closeVideo.setOnClickListener(this);
                // Removes any click listener from the preview image on the selected panel.
                imageView.setOnClickListener(null);
                description.setTypeface(helveticaTypeface);
                category = itemView.findViewById(R.id.video_category);
            } else {
                category = itemView.findViewById(R.id.video_category);
                date = itemView.findViewById(R.id.video_uploaded_date);
                duration = itemView.findViewById(R.id.video_duration);
                listHeaderText = itemView.findViewById(R.id.list_header_text);
                listHeaderText.setTypeface(regularTypeface);
                category.setTypeface(helveticaTypeface);
                date.setTypeface(helveticaTypeface);
            }
        }


        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.close_video:
                    itemClickListner.onItemClick(view, "");
                    break;
            }
        }
    }
}
