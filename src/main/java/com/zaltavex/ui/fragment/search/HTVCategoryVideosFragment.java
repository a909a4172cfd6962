/*
 * Shows the Videos tab for a loaded channel: a header with the channel name, creation date and
 * views, a subscribe button, and a list of the category's videos. Like the About tab, it extends
 * HTVCategoryTabsFragment, reads the shared static channel and subscription flag, and sends
 * subscribe taps through the inherited onSubscribeClick. Videos are not fetched here. They are
 * taken from the categories the home activity already holds, matched by the category name from the
 * arguments, and sorted by publish date. The list is then handed to the adapter, laid out in a
 * two-column grid on tablets and a single column otherwise.
 */
package com.zaltavex.ui.fragment.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.IWebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVSelectedCategoryAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HTVCategoryVideosFragment extends HTVCategoryTabsFragment implements View.OnClickListener, IWebRequest, VideoPlayListListener, ItemClickListener {

    public static final String CLASS_TAG = HTVCategoryVideosFragment.class.getSimpleName();
    private String categoryName;
    private HTVSelectedCategoryAdapter htvSelectedCategoryAdapter;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The inherited onCreate also runs, so the arguments must carry "category" for both reads.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        categoryName = bundle.getString("category");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_videos_category, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Typeface roboto_regular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helvetica = Typeface.createFromAsset(getContext().getAssets(), "helvetica.ttf");
        Typeface helvetica_neue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");
        Typeface helvetica_bold = Typeface.createFromAsset(getContext().getAssets(), "helvetica_bold.ttf");

        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);

        TextView categoryHeader = (TextView) view.findViewById(R.id.category_name);
        TextView createdDateViews = (TextView) view.findViewById(R.id.created_date_views);
        TextView headerText = (TextView) view.findViewById(R.id.header_text);

        Button subscribeButton = (Button) view.findViewById(R.id.subscribe);

        subscribeButton.setOnClickListener(this);
        headerText.setTypeface(helvetica_bold);
        categoryHeader.setTypeface(roboto_regular);
        createdDateViews.setTypeface(helvetica);
        subscribeButton.setTypeface(helvetica_neue);


        // The static category must already be set by the parent page's channel response, or this
        // dereference throws a NullPointerException.
        categoryHeader.setText("Hideout.tv " + category.getFeedName());
        String date = "Created: " + Utility.formatDate(category.getCreatedAt()) + " • " + category.getViews() + " Views Total";
        createdDateViews.setText(date);
        setPlaylistData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeButtonColor();
    }

    private void setPlaylistData() {
        HTVBaseActivity act = (HTVBaseActivity) getActivity();
        RecyclerView.LayoutManager mLayoutManager = null;
        if (act.isTablet()) {
            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
        } else {
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
        }

        // The list handed to the adapter comes from getPlaylistData and may be null when the
        // matching category holds no videos.
        htvSelectedCategoryAdapter = new HTVSelectedCategoryAdapter(getPlaylistData(categoryName), getActivity(), categoryName);
        htvSelectedCategoryAdapter.setVideoPlayListListener(this);
        htvSelectedCategoryAdapter.setItemClickListener(this);
        recyclerView.setAdapter(htvSelectedCategoryAdapter);
        // Nested scrolling is turned off for this list, while the About tab turns it on for its
        // scroll view.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Only the tab that sent the subscribe request gets this call after the response; the other
     * tab picks up the shared flag the next time its view is created.
     */
    @Override
    public void changeButtonColor() {
        if (getView() != null) {
            getView().findViewById(R.id.subscribe).setBackground(getResources().getDrawable(isSubscribed ? R.drawable.subscribe_button_selector :
                    R.drawable.subscribe_button_selector_yellow));
            ((Button) getView().findViewById(R.id.subscribe)).setText(isSubscribed ? "SUBSCRIBED" : "SUBSCRIBE");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscribe:
                onSubscribeClick();
                break;

            default:
                break;

        }
    }

    private List<HTVVideo> getPlaylistData(String categoryName) {
        List<HTVVideo> videos = new ArrayList<>();
        for (HTVCategory htvCategory : ((HTVHomeActivity) getActivity()).getCategories()) {

            // Categories without a base URL are skipped even if their name matches.
            if (Utility.isEmpty(htvCategory.getBaseUrl())) continue;

            // The loop does not stop at a match, so with duplicate names the last matching
            // category wins; with no match at all the result is an empty list.
            if (htvCategory.getName().contentEquals(categoryName)) {
                videos = htvCategory.getHTVVideos();
            }
        }
        // Reached when the matching category's video list is null; the null is passed on to the
        // adapter.
        if (videos == null) return null;
        // newest first
        Collections.sort(videos, new Comparator<HTVVideo>() {
            @Override
            public int compare(HTVVideo video2, HTVVideo video1) {
                // The arguments are compared in reverse, which gives descending case-insensitive
                // order by pubdate string: pubdate "b" sorts before "a".
                return video1.getPubdate().compareToIgnoreCase(video2.getPubdate());
            }
        });
        return videos;
    }

    /**
     * The adapter reports binds and clicks here, but this tab takes no action on them.
     */
    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(View view, String id) {

    }
}
