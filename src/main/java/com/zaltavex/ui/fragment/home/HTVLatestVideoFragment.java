/*
 * Shows the latest videos as a list, or as a two-column grid on tablets, with pull-to-refresh. The
 * list is cached on the host HTVHomeActivity: onCreateView reuses the cached category if present,
 * and otherwise starts an HTVLatestVideo request. The reply stores the category on the activity
 * and passes its videos to setPlayList, which loads them into the adapter and stops the refresh
 * and progress indicators. The instance is retained, so playList and categoryName outlive the
 * activity, and onResume pushes the held list into the adapter again.
 */
package com.zaltavex.ui.fragment.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVSelectedCategoryAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.HTVLatestVideo;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;

import java.net.HttpURLConnection;
import java.util.List;

public class HTVLatestVideoFragment extends Fragment implements VideoPlayListListener, IWebRequest, SwipeRefreshLayout.OnRefreshListener, ItemClickListener {

    public static String CLASS_TAG = HTVLatestVideoFragment.class.getSimpleName();
    private String categoryName;
    private List<HTVVideo> playList;
    private RecyclerView recyclerView;
    private Context context;
    private HTVSelectedCategoryAdapter htvSelectedCategoryAdapter;
    /**
     * True from the start of a load until setPlayList delivers data to an existing adapter.
     */
    private boolean inProgress;

    private SwipeRefreshLayout swipeRefreshLayout;
    private AppCompatSpinner spinner;

    /**
     * Before the adapter exists only the field is set, and onCreateView hands it to the new
     * adapter. After that, the adapter gets the new data and category name, and both the progress
     * bar and the refresh indicator are turned off.
     */
    public void setPlayList(List<HTVVideo> playList) {
        this.playList = playList;
        if (htvSelectedCategoryAdapter != null) {
            inProgress = false;
            setProgressVisibility(false, getView());
            htvSelectedCategoryAdapter.setNewData(playList, categoryName);
            swipeRefreshLayout.setRefreshing(false);
            htvSelectedCategoryAdapter.notifyDataSetChanged();
        }
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            // The activity is taken once here as the context that onCreateView uses to load the
            // font.
            context = getActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLatestVideos() {
        // Without a network only a message is shown and no request starts.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        inProgress = true;
        HTVLatestVideo htvLatestVideo = new HTVLatestVideo();
        // The reply comes back to onWebRequestPostExecute.
        htvLatestVideo.setRequestManager(this);
        htvLatestVideo.execute(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_category_video, container, false);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
        TextView header = (TextView) view.findViewById(R.id.header_text);
        header.setText("Latest Videos");
        header.setTypeface(tf);
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Tablets get a two-column grid; other devices get a single-column list.
        if (((HTVBaseActivity) getActivity()).isTablet()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        ((HTVHomeActivity) getActivity()).setTitle("");
        ((HTVHomeActivity) getActivity()).setVisibilityToolbar(true);
        ((HTVHomeActivity) getActivity()).setBottomTabVisibility(true);
        ((HTVHomeActivity) getActivity()).setSearchVisibility(true);
        // The progress bar stays until the adapter binds at least one item or setPlayList delivers
        // data.
        inProgress = true;
        setProgressVisibility(true, view);
        // The category cached on the activity is reused, so coming back to this screen needs no
        // request; only without it is a fetch started.
        if (((HTVHomeActivity) getActivity()).getLatestVideoListCat() != null) {
            categoryName = ((HTVHomeActivity) getActivity()).getLatestVideoListCat().getCategoryName();
            playList = ((HTVHomeActivity) getActivity()).getLatestVideoListCat().getHTVVideos();
        } else {
            getLatestVideos();
        }

        // playList may still be null while the request runs; the reply fills the adapter later
        // through setNewData.
        htvSelectedCategoryAdapter = new HTVSelectedCategoryAdapter(playList, getActivity(), categoryName);
        htvSelectedCategoryAdapter.setVideoPlayListListener(this);
        htvSelectedCategoryAdapter.setItemClickListener(this);
        recyclerView.setAdapter(htvSelectedCategoryAdapter);
        spinner = view.findViewById(R.id.spinner);
        // The category spinner in the shared layout is not used on this screen, so it is hidden.
        spinner.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the held list so the adapter shows it and both indicators stop after the
        // fragment comes back.
        if (playList != null)
            this.setPlayList(playList);
    }

    /**
     * Does nothing without a view; true shows the progress bar, and false hides it.
     */
    private void setProgressVisibility(boolean flag, View view) {
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            if (flag && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {
        if (itemCount > 0) {
            setProgressVisibility(false, getView());
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        try {
            // Only a 200 reply to HTVLatestVideo is used; any other reply leaves the screen as it
            // is.
            if (webRequest instanceof HTVLatestVideo && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {

                HTVLatestVideo htvLatestVideo = (HTVLatestVideo) webRequest;
                // With no activity, for example after the fragment is detached, the reply is
                // dropped. Otherwise the category is stored on the activity first and then read
                // back, so a later onCreateView finds it cached.
                if (getActivity() != null) {
                    ((HTVHomeActivity) getActivity()).setLatestVideoListCat(htvLatestVideo.getHtvCategory());
                    categoryName = ((HTVHomeActivity) getActivity()).getLatestVideoListCat().getCategoryName();
                    setPlayList(((HTVHomeActivity) getActivity()).getLatestVideoListCat().getHTVVideos());
                    // setPlayList stops the refresh indicator only when an adapter exists, so it
                    // is stopped here as well.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh indicator stays on until a 200 reply or setPlayList turns it off.
     */
    @Override
    public void onRefresh() {
        // Refreshing the data
        swipeRefreshLayout.setRefreshing(true);
        getLatestVideos();
    }

    @Override
    public void onItemClick(View view, String category) {
        // Only clicks on the category label act: they open HTVCategoryTabsFragment with the
        // category name under the "category" argument.
        if (view.getId() == R.id.video_category) {
            HTVHomeActivity homeActivity = ((HTVHomeActivity) getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            HTVCategoryTabsFragment htvCategoryTabsFragment = new HTVCategoryTabsFragment();
            htvCategoryTabsFragment.setArguments(bundle);
            homeActivity.changeFragment(htvCategoryTabsFragment, HTVCategoryTabsFragment.CLASS_TAG, true);
        }
    }

    @Override
    public void onItemClick(int pos) {

    }
}
