/*
 * Shows a vertical list of categories ordered by their sort id, through an adapter that holds the
 * list it was built with. The list can arrive through setCategories before or after the view
 * exists. onCreateView sorts whatever list is held and builds the adapter from it, and later calls
 * either redraw that adapter or replace it. The instance is retained, so the held list and adapter
 * survive the activity being re-created while the view is inflated again. The host must be an
 * HTVHomeActivity, since onCreateView casts to it to clear the title and show the earn-with
 * option.
 */
package com.zaltavex.ui.fragment.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.adapter.HTVCategoryAdapter;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.ui.activity.HTVHomeActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HTVHomeFragment extends Fragment {
    public static final String CLASS_TAG = HTVHomeFragment.class.getSimpleName();
    /**
     * Sorting changes the order of this list itself, so a list passed to setCategories is
     * reordered for its caller too.
     */
    private List<HTVCategory> categories;
    private HTVCategoryAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The same list is redrawn in place; a different list, once the adapter exists, gets a new
     * adapter built from it sorted, as onCreateView does, since the adapter holds the list it was
     * created with.
     */
    public void setCategories(List<HTVCategory> categories) {
        boolean sameList = this.categories == categories;
        // With no adapter yet, only this field is set, and onCreateView sorts and shows it once
        // the view is built.
        this.categories = categories;
        if (adapter != null && sameList) {
            adapter.notifyDataSetChanged();
        } else if (adapter != null) {
            adapter = new HTVCategoryAdapter(getActivity(), categories != null ? sortCategories() : null);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across activity re-creation, so categories and adapter keep their
        // values when the view is built again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_home_layout, container, false);
        ((HTVHomeActivity) getActivity()).showHideEarnWithOption(true);
        ((HTVHomeActivity) getActivity()).setTitle("");
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // A null list skips sorting and reaches the adapter as null.
        if(categories!=null)
        categories = sortCategories();

        adapter = new HTVCategoryAdapter(getActivity(), categories);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sorts the held field in place in ascending getSortId order and returns that same list, so
     * categories must be non-null here; for example sort ids 3, 1, 2 come out as 1, 2, 3.
     * Collections.sort is stable, so equal sort ids keep their order, and Integer.compareTo cannot
     * overflow the way subtracting two ids could.
     */
    private List<HTVCategory> sortCategories() {
        Collections.sort(categories, new Comparator<HTVCategory>() {
            @Override
            public int compare(final HTVCategory object1, final HTVCategory object2) {
                return Integer.valueOf(object1.getSortId()).compareTo(Integer.valueOf(object2.getSortId()));
            }
        });

        return categories;
    }

}
