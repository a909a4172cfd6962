/*
 * Shows the videos of one category as a list, or as a two-column grid on tablets, and gets its
 * data in two ways. A caller can push a list through setPlayList, or the user can swipe to
 * refresh. A refresh runs the matching HTVCategory request from the home activity, and
 * onWebRequestPostExecute feeds the result back through setPlayList. setCategoryName must come
 * before onCreateView, which uses the name for the title, the adapter and later refresh matching.
 * The host activity must be an HTVHomeActivity, since several methods cast to it.
 */
package com.zaltavex.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVSelectedCategoryAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVConfigurationSetting;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;

import java.util.List;

/**
 * Fragment class to display the videos of one category.
 *
 */
public class HTVCategoryFragment extends Fragment implements VideoPlayListListener,
        SwipeRefreshLayout.OnRefreshListener, IWebRequest, ItemClickListener {
    public static final String CLASS_TAG = HTVCategoryFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Can stay null until a caller or a finished request supplies it, and onCreateView passes it
     * to the adapter as it is.
     */
    private List<HTVVideo> playList;
    private RecyclerView recyclerView;
    private HTVSelectedCategoryAdapter adapter;
    /**
     * Starts at the default density and is replaced with the real densityDpi in onCreate.
     */
    private int deviceDensity = DisplayMetrics.DENSITY_DEFAULT;
    private int videoWatchCount;
    /**
     * Set once in onCreate from the density, for example 128 for a high-density screen.
     */
    private int imageWidth;
    private String categoryName;
    /**
     * Set to true when the view is built and back to false when a list arrives.
     */
    private boolean inProgress;

    /**
     * Always stores the list, but only pushes it to the adapter and hides the spinner once
     * onCreateView has created the adapter; before that, onResume replays the stored list.
     */
    public void setPlayList(List<HTVVideo> playList) {
        this.playList = playList;
        if (adapter != null) {
            inProgress = false;
            setProgressVisibility(false, getView());
            adapter.setNewData(this.playList, categoryName);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * getPlaylist calls contentEquals on this name, so it must be non-null before any refresh.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setVideoWatchCount(int videoWatchCount) {
        this.videoWatchCount = videoWatchCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across activity recreation, so fields such as playList and
        // categoryName survive it.
        setRetainInstance(true);
        final DisplayMetrics displayMetrics = getResources()
                .getDisplayMetrics();
        deviceDensity = displayMetrics.densityDpi;
        imageWidth = getDeviceMaxSideSizeByDensity(deviceDensity, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_category_video, container, false);
        view.findViewById(R.id.list_header).setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The host must extend HTVBaseActivity, and on a tablet the list becomes a grid of two
        // columns.
        if (((HTVBaseActivity) getActivity()).isTablet()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
        homeActivity.setTitle(categoryName);
        homeActivity.setVisibilityToolbar(true);
        homeActivity.setBottomTabVisibility(true);
        // The spinner stays visible until setPlayList runs or the adapter reports a non-empty
        // list.
        inProgress = true;
        setProgressVisibility(true, view);
        // A new adapter is made on every view creation and takes whatever playList holds at this
        // point, possibly null.
        adapter = new HTVSelectedCategoryAdapter(playList, getActivity(), categoryName);
        adapter.setVideoPlayListListener(this);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes a list set earlier into the adapter made by onCreateView and hides its spinner.
        if (playList != null) {
            setPlayList(playList);
        }
        HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
        // A non-empty global selected category replaces the title that onCreateView set from
        // categoryName.
        if (!Utility.isEmpty(AppConstants.selectedCategory)) {
            homeActivity.setTitle(AppConstants.selectedCategory);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the maximum side size of an image for the given device density.
     *
     * @param deviceDensity density of device
     * @param context home activity, used to check for a tablet
     * @return Actual size of image to display
     */
    public static int getDeviceMaxSideSizeByDensity(int deviceDensity, Context context) {
        // 512 stays for any density not listed, for example DENSITY_XXHIGH.
        int sideSize = 512;
        switch (deviceDensity) {
            case DisplayMetrics.DENSITY_LOW:
                sideSize = 64;
                break;
            // At DENSITY_MEDIUM a phone gets 96 and a tablet gets 512.
            case DisplayMetrics.DENSITY_MEDIUM:
                // Only the medium case uses the context, to check for a tablet.
                boolean isTablet = ((HTVHomeActivity) context).isTablet();
                sideSize = 96;
                if (isTablet) {
                    sideSize = 512;
                }
                break;
            case DisplayMetrics.DENSITY_HIGH:
                sideSize = 128;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                sideSize = 300;
                break;
            default:
                break;
        }
        return sideSize;
    }

    /**
     * Set the visibility of progress bar
     *
     * @param isVisible is loading in progress.
     * @param view main view of fragment.
     */
    private void setProgressVisibility(boolean isVisible, View view) {
        // A null view, meaning before onCreateView or after the view is gone, leaves everything
        // unchanged.
        if (view != null) {
            ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
            if (isVisible && progressbar != null) {
                progressbar.setVisibility(View.VISIBLE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called by the adapter when it binds; currentlyPlaying is ignored here.
     */
    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {
        // The spinner is hidden once a list with at least one video is bound.
        if (itemCount > 0) {
            setProgressVisibility(false, getView());
        }
    }

    @Override
    public void onRefresh() {
        getPlaylist();
    }

    private void getPlaylist() {
        // When offline only a message is shown, and no request runs.
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        // The categories come from the home activity, which must be the host here.
        List<HTVCategory> htvCategories = ((HTVHomeActivity) getActivity()).getCategories();
        // Every category whose name matches runs its own request.
        for (HTVCategory htvCategory : htvCategories) {
           // The name is compared by content, so an unmatched name starts no request.
           if(categoryName.contentEquals(htvCategory.getName())) {
               // This fragment becomes the request manager, so the result comes back through
               // onWebRequestPostExecute.
               htvCategory.setRequestManager(this);
               htvCategory.execute(getActivity());
           }
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int count) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Completions of any other request type are ignored.
        if (request instanceof HTVCategory) {
            // A null response ends the refresh indicator, with the network message while the
            // fragment still has its activity.
            if (request.getResponse() == null) {
                swipeRefreshLayout.setRefreshing(false);
                if (getActivity() != null)
                    Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
                return;
            }
            HTVCategory htvCategory = (HTVCategory) request;
            // Replaces the shown list with the category's current videos.
            setPlayList(htvCategory.getHTVVideos());
            // Pages are loaded further only when settings exist, the BRID player is selected, and
            // the playlist details report more items. Each page re-executes the same request, so
            // this method runs again until no more items remain.
            if (HTVConfigurationSetting.getSettings() != null &&
                    HTVConfigurationSetting.getSettings().selectedVideoPlayer ==
            HTVConfigurationSetting.SelectedVideoPlayer.BRIDPLAYER && htvCategory.isMoreItemsAvailable(htvCategory.getPlaylistDetails())) {
                htvCategory.loadMoreData();
                htvCategory.setRequestManager(this);
                htvCategory.execute(getActivity());
            }
            // The indicator is cleared here even while a further page request is still running.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(int pos) {

    }

    @Override
    public void onItemClick(View view, String selectedCategory) {
        // Only clicks on the category label open the category tabs, and other views do nothing.
        if (view.getId() == R.id.video_category) {
            HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
            Bundle bundle = new Bundle();
            // The chosen category reaches the tabs fragment under the key "category".
            bundle.putString("category",selectedCategory);
            HTVCategoryTabsFragment htvCategoryTabsFragment = new HTVCategoryTabsFragment();
            htvCategoryTabsFragment.setArguments(bundle);
            homeActivity.changeFragment(htvCategoryTabsFragment, HTVCategoryTabsFragment.CLASS_TAG, true);
        }
    }
}
