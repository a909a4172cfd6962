/*
 * Searches the videos already loaded into the home activity's categories entirely in memory, with
 * no web call, and shows either a suggestion list while the user types or a result list once they
 * submit. Each text change runs loadSearchSuggestionsFromCategory; Enter, D-pad center or the
 * search icon runs onSearchVideoClick, then loadVideosFromCategory and sortPlaylistData, and
 * setPlayList swaps the adapter's data. Both paths do nothing until
 * AppConstants.isCategoryDataDownloadFinished is true. Tapping a suggestion either selects a
 * matching category or runs the search and auto-clicks the first result. The fields playList,
 * searchText and inProgress are shared between these paths.
 */
package com.zaltavex.ui.fragment.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVSearchSuggestionAdapter;
import com.zaltavex.adapter.HTVSearchVideoAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.BaseFragmentEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * Fragment that searches videos across the downloaded categories.
 * </p>
 */
public class HTVSearchVideoFragment extends BaseFragmentEx implements View.OnClickListener,
        IWebRequest, VideoPlayListListener,ItemClickListener , TextWatcher {

    public static final String CLASS_TAG = HTVSearchVideoFragment.class
            .getSimpleName();
    private HTVSearchVideoAdapter searchVideoAdapter;
    private RecyclerView videoListView, suggestions_list_view;
    private String categoryName, searchText;
    private Context context;
    private EditText searchTextbox;
    private ImageView searchVideo;
    private boolean inProgress;
    private TextView headerTitle;
    private HTVSearchSuggestionAdapter htvSearchSuggestionAdapter;
    private List<HTVVideo> playList;
    /**
     * image size of video item
     */
    private int imageWidth, deviceDensity = DisplayMetrics.DENSITY_DEFAULT,videoWatchCount;

    /**
     * Return the maximum side length for provided density
     *
     * @param density - screen density in dpi
     * @param context - home activity, used to check for a tablet
     */
    public static int getDeviceMaxSideSizeByDensity(int density, Context context) {
        // 512 is the fallback for the two extra-high densities and for any density without a case,
        // such as 213 or 280 dpi.
        int deviceMaxSideSize = 512;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW: //120
                deviceMaxSideSize = 64;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                break; //640
            case DisplayMetrics.DENSITY_XXHIGH:
                break; //480
            case DisplayMetrics.DENSITY_XHIGH: //320
                deviceMaxSideSize = 300;
                break;
            case DisplayMetrics.DENSITY_HIGH: //240
                deviceMaxSideSize = 128;
                break;
            case DisplayMetrics.DENSITY_DEFAULT: //160
                deviceMaxSideSize = 96;
                // The cast runs only at 160 dpi, so at that density context must be an
                // HTVHomeActivity; a tablet there gets 512 instead of 96.
                if (((HTVHomeActivity)context).isTablet())
                    deviceMaxSideSize = 512;
                break;
        }
        return deviceMaxSideSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // A retained instance keeps playList across configuration changes, so onCreateView
            // rebuilds the views around the previous results.
            setRetainInstance(true);
            context = getActivity();
            categoryName = getString(R.string.search_videos);
            playList = new ArrayList<>();
            deviceDensity = getResources().getDisplayMetrics().densityDpi;
            // Example: a 320 dpi screen gives a width of 300, which the adapter receives as
            // imageWidth.
            imageWidth = getDeviceMaxSideSizeByDensity(deviceDensity, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_video, container,
                false);
        setRetainInstance(true);
        // Any request that was in flight when the view was destroyed no longer shows progress on
        // the rebuilt view.
        inProgress = false;
        setToolBarTitle(root);
        initView(root);
        return root;
    }

    private void setToolBarTitle(View root) {
        final HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
        // The home activity's own toolbar is hidden and the fragment's toolbar becomes the support
        // action bar, with its title cleared so only the search box shows.
        homeActivity.setVisibilityToolbar(false);
        Typeface typeface = Typeface.createFromAsset(getResources()
                .getAssets(), "roboto_medium.ttf");
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        // The toolbar's title view is an EditText that serves as the search box; this fragment is
        // its TextWatcher, so each edit refreshes the suggestions.
        searchTextbox = (EditText) root.findViewById(R.id.toolbar_title);
        searchTextbox.setTypeface(typeface);
        searchTextbox.requestFocus();
        searchTextbox.addTextChangedListener(this);
        searchTextbox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // Perform action on key press
                    searchText = searchTextbox.getText().toString();
                    onSearchVideoClick();
                    // Returning true consumes the key-down, so the submit runs once per press.
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_left_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homeActivity.onBackPressed();
            }
        });
    }


    private void initView(final View root) {
        Typeface typeface = Typeface.createFromAsset(getResources()
                .getAssets(), "roboto_regular.ttf");
        headerTitle = (TextView) root.findViewById(R.id.list_header_text);
        videoListView = (RecyclerView) root.findViewById(R.id.recycle_view);
        suggestions_list_view = ((RecyclerView) root.findViewById(R.id.suggestions_list_view));
        suggestions_list_view.setVisibility(View.GONE);
        searchVideo = (ImageView) root.findViewById(R.id.search_video);
        headerTitle.setTypeface(typeface);
        searchVideo.setOnClickListener(this);
        headerTitle.setText("About " + playList.size() + " videos");
        headerTitle.setVisibility(playList.size() > 0 ? View.VISIBLE : View.GONE);
        LinearLayoutManager layoutManager;
        if (((HTVBaseActivity)getActivity()).isTablet()) {
            // GridLayoutManager extends LinearLayoutManager, so the same variable holds either
            // one; tablets get two columns.
            layoutManager = new GridLayoutManager(getActivity(), 2);
            videoListView.setLayoutManager(layoutManager);
        }
        else {
            layoutManager = new LinearLayoutManager(getActivity());
            videoListView.setLayoutManager(layoutManager);
        }
        LinearLayoutManager suggestionLayoutManager = new LinearLayoutManager(getActivity());
        suggestions_list_view.setLayoutManager(suggestionLayoutManager);

        // The adapter starts with the same list object as playList; later results reach it through
        // setNewData.
        searchVideoAdapter = new HTVSearchVideoAdapter(playList,
                getActivity(), categoryName, imageWidth, videoWatchCount);
        searchVideoAdapter.setVideoPlayListListener(this);
        searchVideoAdapter.setItemClickListener(this);
        videoListView.setAdapter(searchVideoAdapter);
    }

    public void setPlayList(List<HTVVideo> playList) {
        this.playList = playList;
        // headerTitle is set in initView, so this must run after onCreateView; e.g. 3 results show
        // "About 3 videos".
        headerTitle.setVisibility(playList.size() > 0 ? View.VISIBLE : View.GONE);
        headerTitle.setText("About " + playList.size() + " videos");
        hideSoftKeyboard();
        if (searchVideoAdapter != null) {
            // A finished search clears the progress indicator, which is also how a pending
            // request's indicator is hidden.
            inProgress = false;
            setProgressVisibility();
            searchVideoAdapter.setNewData(playList,
                    categoryName, imageWidth, videoWatchCount);
            searchVideoAdapter.notifyDataSetChanged();
        }
    }

    private void loadSearchSuggestionsFromCategory(String searchTitle) {
        // Empty input, or categories that are not fully downloaded, leave the previous suggestion
        // list in place.
        if (Utility.isEmpty(searchTitle) || !AppConstants.isCategoryDataDownloadFinished) {
            return;
        }
        searchTitle = searchTitle.trim();
        List<String> searchTitleList = new ArrayList<>();
        // Only categories with a base URL are searched; category names come first in the
        // suggestions, followed by video titles.
        for (HTVCategory category : ((HTVHomeActivity)getActivity()).getCategories()) {
            if (Utility.isEmpty(category.getBaseUrl()))
                continue;
            if (category.getName().toLowerCase().contains(searchTitle.toLowerCase())) {
                searchTitleList.add(category.getName());
            }
        }
        // The keyword is lower-cased as sortPlaylistData expects.
        List<HTVVideo> playList = sortPlaylistData(searchTitle.toLowerCase());

        // sortPlaylistData also returns description-only matches, so the titles listed here need
        // not contain the input. Nothing removes a title that repeats a category name.
        for(HTVVideo video: playList){
            searchTitleList.add(video.getTitle());
        }
        setSuggestionList(searchTitleList);
    }

    private void loadVideosFromCategory(String searchTitle) {
        if (Utility.isEmpty(searchTitle) || !AppConstants.isCategoryDataDownloadFinished) {
            return;
        }
        // The caller has already trimmed the text; lower-casing here meets sortPlaylistData's
        // rule.
        searchTitle = searchTitle.toLowerCase();

        setPlayList(sortPlaylistData(searchTitle));
    }

    /**
     * keyword must already be lower-case, because only the titles and descriptions are lower-cased
     * before contains. Title matches come first, sorted by HTVVideo's natural order, followed by
     * description-only matches, sorted separately. Example: for "cat", a video titled "Cat tricks"
     * lands in the first group and one titled "Pets" with "cats" in its description lands in the
     * second.
     */
    private List<HTVVideo> sortPlaylistData(String keyword) {
        List<HTVVideo> playList = new ArrayList<>();
        for (HTVCategory category : ((HTVHomeActivity)getActivity()).getCategories()) {
            if (Utility.isEmpty(category.getBaseUrl()))
                continue;
            if (category.getHTVVideos() == null)
                continue;
            for (HTVVideo video : category.getHTVVideos()) {
                // contains relies on HTVVideo.equals, so a video listed under a second category
                // keeps the first category's name.
                if (video.getTitle().toLowerCase().contains(keyword) && !playList.contains(video)) {
                    // This writes to the shared video object, so the category shown for the video
                    // elsewhere changes as well.
                    video.setCategoryName(category.getName());
                    playList.add(video);
                }
            }
        }
        Collections.sort(playList);

        List<HTVVideo> playListDesc = new ArrayList<>();
        for (HTVCategory category : ((HTVHomeActivity)getActivity()).getCategories()) {
            if (Utility.isEmpty(category.getBaseUrl()))
                continue;
            if (category.getHTVVideos() == null)
                continue;
            for (HTVVideo video : category.getHTVVideos()) {
                // A video that already matched by title is left out of the description group.
                if (video.getDescription().toLowerCase().contains(keyword) && !playList.contains(video)) {
                    video.setCategoryName(category.getName());
                    playListDesc.add(video);
                }
            }
        }
        Collections.sort(playListDesc);
        playList.addAll(playListDesc);
        return playList;
    }

    private void setSuggestionList(List<String> searchTitle) {

        // A new adapter is built on each keystroke instead of updating the old one.
        htvSearchSuggestionAdapter = new HTVSearchSuggestionAdapter(searchTitle, getActivity());
        htvSearchSuggestionAdapter.setItemClickListener(this);
        suggestions_list_view.invalidate();
        suggestions_list_view.setAdapter(htvSearchSuggestionAdapter);
        htvSearchSuggestionAdapter.notifyDataSetChanged();
    }

    private void setProgressVisibility() {

        // The activity-level indicator and the fragment's own progress bar are kept in step; the
        // bar is skipped when there is no view, before onCreateView or after the view is
        // destroyed.
        HTVBaseActivity activity = (HTVBaseActivity) getActivity();
        activity.setProgressVisibility(inProgress);
        if (getView() != null) {
            ProgressBar progbar = (ProgressBar) getView().findViewById(
                    R.id.progressbar);
            if (inProgress)
                progbar.setVisibility(View.VISIBLE);
            else
                progbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.search_video){
            searchText = searchTextbox.getText().toString();
            onSearchVideoClick();
        }
    }

    private void onSearchVideoClick() {

        // Empty input is ignored, so the current results and suggestions stay as they are.
        if(Utility.isEmpty(searchText))
            return;

        loadVideosFromCategory(searchText.trim());
        // Submitting swaps the suggestion list for the result list, the reverse of what
        // onTextChanged does while typing.
        videoListView.setVisibility(View.VISIBLE);
        suggestions_list_view.setVisibility(View.GONE);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Any finished request, whatever its result, only clears the progress indicator.
        inProgress = false;
        setProgressVisibility();
    }

    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {
        inProgress = false;
        setProgressVisibility();
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(View view, String value) {
        // A tap on a result's category label opens that category in a tabs fragment added to the
        // back stack; any other tap is treated as a chosen suggestion.
        if(view.getId() == R.id.video_category){
            HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putString("category", value);
            HTVCategoryTabsFragment categoryTabsFragment = new HTVCategoryTabsFragment();
            categoryTabsFragment.setArguments(bundle);
            homeActivity.changeFragment(categoryTabsFragment, HTVCategoryTabsFragment.CLASS_TAG, true);
        }else{
            searchText = value;
            hideSoftKeyboard();
            /* check of the string entered by user is a category name or not. */
            int index = 0;
            for (HTVCategory htvCategory : ((HTVHomeActivity)getActivity()).getCategories()) {
                if (Utility.isEmpty(htvCategory.getBaseUrl()))
                    continue;
                // index counts only categories with a base URL, starting from 1; e.g. with A (no
                // URL), B and C, a match on C selects index 2.
                index++;
                if (htvCategory.getName().toLowerCase().contains(searchText.toLowerCase())) {
                    ((HTVHomeActivity)getActivity()).setCategoryChecked(index);
                    return;
                }
            }
            // Reached only when no category name contains the text, so the search runs as if the
            // user had submitted it.
            onSearchVideoClick();
            // The 10 ms delay lets the RecyclerView lay out the new results after
            // notifyDataSetChanged before the first row is looked up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    /* performing a click operation on the search result(video), to play the video and
                    * update the UI accordingly */
                    if (videoListView.getAdapter().getItemCount() == 0)
                        return;
                    // If the first row has not been laid out yet, there is nothing to click.
                    RecyclerView.ViewHolder viewHolder = videoListView.findViewHolderForAdapterPosition(0);
                    if (viewHolder == null)
                        return;
                    viewHolder.itemView.performClick();
                    /* when user types a video name in the search bar, directly play that video.*/
                    AppConstants.isPlaySearchVideoDirectly = true;
                }
            }, 10);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s + "" turns the CharSequence into a String; any non-empty text hides the results and
        // their header and shows suggestions.
        if(!Utility.isEmpty(s + "")){
            videoListView.setVisibility(View.GONE);
            headerTitle.setVisibility(View.GONE);
            suggestions_list_view.setVisibility(View.VISIBLE);
            loadSearchSuggestionsFromCategory(s + "");
        }else{
            // Clearing the box shows the previous results again, but the header stays hidden until
            // setPlayList runs again.
            videoListView.setVisibility(View.VISIBLE);
            suggestions_list_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
