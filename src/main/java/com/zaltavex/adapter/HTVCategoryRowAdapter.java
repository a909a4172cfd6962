package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaltavex.R;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.HTVIndividualVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the RecyclerView Adapter to display a list of videos (Horizontal List).
 * This List is found in the ViewHolder of HTVCategoryAdapter.  HTVCategoryAdapter's ViewHolder is used
 * To create a container for the category name and a horizontal list of videos which is
 * populated by instances of HTVCategoryRowAdapter
 * <p/>
 * The Clickable items are contained here.
 * When a video is clicked, a new fragment is created and shown.
 * The new fragment is responsible for playing the videos.
 * <p/>
 * For more information on the video playing components see the HTVIndividualVideoFragment
 */

public class HTVCategoryRowAdapter extends RecyclerView.Adapter<HTVCategoryRowAdapter.ItemViewHolder> {


    /**
     * -1 means no row has been assigned yet.
     */
    private int mRowIndex = -1;
    private List<HTVVideo> playList;
    private List<HTVVideo> tempPlayList = null;
    private String categoryName;
    private Context context;

    public HTVCategoryRowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sets the playlist that will occupy this row of the RecyclerView
     * This eventually is a horizontal list so this RecyclerView.Adapter
     * should be implemented as a row of items in a Recycler View
     *
     * @param playlist playlist of all videos
     * @param name     name of the category
     */
    public void setData(List<HTVVideo> playlist, String name) {

        // A null playlist is ignored and the previous data stays shown.
        if (playlist != null) {
            // The list is kept by reference, not copied, so later changes by its owner show up in
            // this adapter.
            this.playList = playlist;
            tempPlayList = new ArrayList<>();
            tempPlayList.addAll(playlist);
            this.categoryName = name;
            notifyDataSetChanged();
        }

    }

    /**
     * Sets the row of the RecyclerView that this Adapter will be populating
     * Typically, the rows will be stacked on top of each other
     * With title boxes and horizontal lists of videos
     *
     * @param rowIndex row of the recycler view that this object occupies
     */
    public void setRowIndex(int rowIndex) {
        this.mRowIndex = rowIndex;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_row_item, viewGroup, false);

        return new ItemViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
        //Load thumbnail images using Glide library
        try {
            // Any failure in the image load is caught and printed, so a bad item still gets its
            // title and click handler.
            Glide.with(context).load(playList.get(position).getImageUrl()).thumbnail(0.5f)
                    .into(viewHolder.imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (playList.size() > 0) {
            viewHolder.description.setText(playList.get(position).getTitle());
        }


        //Setting the onClick action for each single thumbnail
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The click assumes the context is an HTVHomeActivity; any other host throws
                // ClassCastException.
                final HTVHomeActivity activity = ((HTVHomeActivity) context);
                //creating a new HTVIndividualVideoFragment that plays the clicked video
                final HTVIndividualVideoFragment individualFragment = new HTVIndividualVideoFragment();

                //Play the clicked video first by moving it to the front of a copy of the playList
                tempPlayList = new ArrayList<>(playList);
                // The bind-time position is captured; if the list changes without a rebind it may
                // point to another item or past the end.
                HTVVideo clickedVideo = tempPlayList.get(position);
                tempPlayList.remove(position);
                tempPlayList.add(0, clickedVideo);


                //Setting the playlist and starting a new fragment
                individualFragment.setCategoryName(categoryName);
                individualFragment.setPlayList(tempPlayList);

                //setting the new fragment title
                activity.setTitle(categoryName);
                activity.showHideEarnWithOption(true);
                // The playback fragment gets the reordered copy and the category name, and the
                // final true is passed to changeFragment.
                activity.changeFragment(individualFragment, HTVIndividualVideoFragment.CLASS_TAG, true);


                //setting the item selected from the category list

                HTVCategory.setSelectedCategory(activity.getCategories(), categoryName);
            }
        });

    }


    @Override
    public int getItemCount() {

        // A null or empty list gives zero items, so no bind touches playList.
        if (playList != null && playList.size() > 0)
            return playList.size();
        return 0;
    }

    /**
     * The View Holder for the items of each row
     * Contains the thumbnail ImageView and the videos descriptive TextView.
     * This ViewHolder is exclusively used to hold the views that will occupy each row's item of the
     * main RecyclerView containing a list of categories and a list of videos
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView description;

        public ItemViewHolder(View v) {
            super(v);

            // Loaded once per holder rather than per bind.
            Typeface tf = Typeface.createFromAsset(v.getContext().getAssets(), "roboto_regular.ttf");
            imageView = v.findViewById(R.id.image_view_video);
            description = v.findViewById(R.id.description);
            description.setTypeface(tf);

        }

    }
}
