package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a list of Categories and their corresponding videos in a RecyclerView.
 * <p/>
 * The ViewHolder then uses the HTVCategoryRowAdapter to display the videos in a Horizontal List
 * <p/>
 * See the implementation of ViewHolder for more information on the HTVCategoryRowAdapter
 */

public class HTVCategoryAdapter extends RecyclerView.Adapter<HTVCategoryAdapter.ViewHolder> {

    private Context context;
    List<HTVCategory> categories;


    /**
     * The list is held by reference, so changes to it appear only after the caller notifies this
     * adapter.
     */
    public HTVCategoryAdapter(Context context, List<HTVCategory> categories) {
        this.categories = categories;
        this.context = context;
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // One row per category: a title above a horizontal list of its videos.
        viewHolder.categoryTitle.setText(categories.get(position).getName());

        //setting the data to show in the recycler view
        if (categories.get(position).getHTVVideos() != null) {
            viewHolder.rowAdapter.setData(categories.get(position).getHTVVideos(), categories.get(position).getName());
            viewHolder.rowAdapter.setRowIndex(position);
            // INVISIBLE rather than GONE keeps the row height stable once the videos arrive.
            viewHolder.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // A recycled holder drops the previous category's videos and shows progress until these load.
            viewHolder.rowAdapter.setData(new ArrayList<HTVVideo>(), categories.get(position).getName());
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public HTVCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.home_category_item, viewGroup, false);
        return new ViewHolder(v);
    }



    @Override
    public int getItemCount() {
        if (categories != null)
            return categories.size();
        return 0;
    }

    /**
     * This is the ViewHolder for the Category RecyclerView.  Contains the references to each UI component for each view.
     * Sets up the RecyclerView which contains the videos associated with a category (Horizontal List).
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView categoryTitle;
        private HTVCategoryRowAdapter rowAdapter;
        private ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);

            // The typeface is loaded once per holder, not on each bind.
            Typeface tf = Typeface.createFromAsset(itemView.getContext().getAssets(), "roboto_regular.ttf");

            Context context = itemView.getContext();
            RecyclerView rowView = itemView.findViewById(R.id.horizontal_list);
            categoryTitle = v.findViewById(R.id.category_name);
            progressBar = v.findViewById(R.id.progressbar);
            categoryTitle.setTypeface(tf);

            // Each holder owns its own horizontal list and row adapter, and binding replaces that
            // adapter's data.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

            rowView.setLayoutManager(linearLayoutManager);
            rowAdapter = new HTVCategoryRowAdapter(context);
            rowView.setAdapter(rowAdapter);

        }


    }
}
