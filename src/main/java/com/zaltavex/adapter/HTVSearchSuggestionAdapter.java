/*
 * Shows search suggestion strings and narrows them to those containing the typed text. getFilter
 * builds an Android Filter: its performFiltering picks matches from searchList, and its
 * publishResults stores them in filteredSearchList and redraws. A tap on a row sends that row's
 * text to the ItemClickListener. Filtering keeps the order of searchList and never changes
 * searchList itself.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.listner.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestion list that offers filtering; binding and the item count read filteredSearchList, which
 * starts as the whole searchList.
 */
public class HTVSearchSuggestionAdapter extends RecyclerView.Adapter implements Filterable {
    public static String CLASS_TAG = HTVSearchSuggestionAdapter.class.getSimpleName();
    /**
     * searchList is read only by the filter. Both fields refer to the same list until a non-empty
     * query gives filteredSearchList a list of its own.
     */
    private List<String> searchList,filteredSearchList;
    private Context context;
    private ItemClickListener itemClickListener;

    /**
     * The shown list starts as the very same list object, so every suggestion appears before any
     * filtering.
     */
    public HTVSearchSuggestionAdapter(List<String> searchList, Context context) {
        this.searchList = searchList;
        this.filteredSearchList = searchList;
        this.context = context;
    }



    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    /**
     * Shows the whole new list but sends no notify.
     */
    public void setNewData(List<String> searchList) {
        this.searchList = searchList;
        this.filteredSearchList = searchList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_search_autocomplete, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Utility.printLog(CLASS_TAG, "onBindViewHolder");
        bindItemView(holder, position);
    }

    /**
     * Finds the suggestion text view once per inflated row and sets it in the bold font.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            Typeface normalTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "roboto_regular.ttf");
            Typeface boldTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "roboto_bold.ttf");
            Typeface bigNormalTypeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "helvetica_neue.ttf");
            title = view.findViewById(R.id.suggestion);
            title.setTypeface(boldTypeFaces);
        }

    }

    private void bindItemView(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;


        // Rows get text only while the filtered list has entries.
        if (filteredSearchList.size() > 0) {
            viewHolder.title.setText(filteredSearchList.get(position));
            viewHolder.itemView.setTag(position);
        }
        // A new listener is set on each bind and captures that bind's position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the text from filteredSearchList at the bound position; a listener must be
                // set before a click.
                itemClickListener.onItemClick(v, filteredSearchList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (filteredSearchList != null)
            return filteredSearchList.size();
        return 0;
    }

    @Override
    public Filter getFilter() {

        // Each call builds a new Filter, and all of them write the same filteredSearchList field.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // charSequence must be non-null, because toString is called on it directly.
                String query = charSequence.toString();

                // An empty query restores the full list object rather than copying it.
                if(query.isEmpty()){
                    filteredSearchList = searchList;
                }
                else {
                    List<String> filterList = new ArrayList<>();
                    for (String name : searchList) {
                            // Both sides are lower-cased, so the query "ma" matches "Mars" and
                            // "Gamma" but not "Moon".
                            if (name.toLowerCase().contains(query.toLowerCase())) {
                                filterList.add(name);
                            }
                    }
                    filteredSearchList = filterList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredSearchList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                // Takes the match list from filterResults and redraws every row, because the
                // number of matches can differ from before.
                filteredSearchList = (ArrayList<String>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
