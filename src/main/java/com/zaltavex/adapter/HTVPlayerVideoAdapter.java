/*
 * Binds a list of videos into rows showing a thumbnail, title, duration, view count, category and
 * relative upload time, and highlights one chosen row. The host supplies data through the
 * constructor or setNewData, a listener through setItemClickListener and the highlighted row
 * through setSelectedPosition. onBindViewHolder hands each row to bindItemView. The category text
 * and the row container both report taps through the same ItemClickListener: the first sends the
 * category name and the second sends the row position as text, so the listener must be set before
 * any tap.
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
import com.global.utility.TimeAgo;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.model.HTVVideo;

import java.util.List;

public class HTVPlayerVideoAdapter extends RecyclerView.Adapter {
    public static String CLASS_TAG = HTVPlayerVideoAdapter.class.getSimpleName();
    /**
     * May be null; getItemCount then reports zero rows, so no bind ever reads it.
     */
    private List<HTVVideo> playList;
    private Context context;
    private String category;
    private ItemClickListener itemClickListener;
    /**
     * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;

    public HTVPlayerVideoAdapter(@Nullable List<HTVVideo> playList, Context context, String category) {
        this.playList = playList;
        this.context = context;
        this.category = category;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only stores the index; the highlight moves on screen once the caller notifies the adapter
     * and the affected rows rebind.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setNewData(List<HTVVideo> playList, String category) {
        this.playList = playList;
        this.category = category;
        notifyDataSetChanged();
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_player_video_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Utility.printLog(CLASS_TAG, "onBindViewHolder");
        bindItemView(holder, position);
    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding only sets values; the title
     * is set in the bold font.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title;
        private TextView category;
        private TextView viewCount;
        private TextView date;
        private TextView duration;
        private LinearLayout container;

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

    private void bindItemView(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Image loading failures are printed and swallowed, so the text fields below are still
        // filled.
        try {
            Glide.with(context).load(playList.get(position).getImageUrl()).thumbnail(0.5f).into(viewHolder.imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (playList.size() > 0) {
            viewHolder.title.setText(playList.get(position).getTitle());
            // Hides the duration when the video has none and shows it again on a row recycled from
            // such a video.
            viewHolder.duration.setVisibility(Utility.isEmpty(playList.get(position).getDuration()) ? View.GONE : View.VISIBLE);
            viewHolder.duration.setText(Utility.formatInHMS(playList.get(position).getDuration()));
            viewHolder.viewCount.setText(playList.get(position).getViews() + " Views ");
            viewHolder.category.setText("Hideout.tv - " + playList.get(position).getCategoryName());
            viewHolder.category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the category of the captured position at tap time, from whatever
                    // playList holds then.
                    itemClickListener.onItemClick(v, playList.get(position).getCategoryName());
                }
            });
            try {
                // The publish date must be a number string; it is parsed as a long for TimeAgo,
                // and text such as "abc" makes parseLong throw, which leaves the date blank.
                viewHolder.date.setText(TimeAgo.toDuration(Long.parseLong(playList.get(position).getPubdate())));
            } catch (Exception ex) {
                viewHolder.date.setText("");
            }
            viewHolder.itemView.setTag(position);
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position as text, so a tap on row 3 arrives as "3".
                itemClickListener.onItemClick(v, position + "");
            }
        });
        // Sets the selected state on every bind, so a recycled row never keeps the highlight of
        // its previous position.
        viewHolder.container.setSelected(selectedPosition == position ? true : false);
    }

    @Override
    public int getItemCount() {
        if (playList != null)
            return playList.size();
        return 0;
    }


}
