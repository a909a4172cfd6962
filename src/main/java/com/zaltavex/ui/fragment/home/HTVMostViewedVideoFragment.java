/*
 * Lists the most viewed videos for one of three periods chosen in a spinner, caching each period's
 * result on the home activity so that choosing the same period again shows the cached list without
 * a request. A selection either reads that cache or calls getVideoListByFilterType. Its response
 * returns to onWebRequestPostExecute and setPlaylistData, which stores it in the cache and passes
 * it to setPlayList only if its period is still selected. Swipe-to-refresh always requests the
 * current period again. The host must be an HTVHomeActivity, as it is cast to that throughout.
 */
package com.zaltavex.ui.fragment.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.zaltavex.model.HTVMostViewedVideo;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;

import java.net.HttpURLConnection;
import java.util.List;

public class HTVMostViewedVideoFragment extends Fragment implements VideoPlayListListener,IWebRequest,AdapterView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener ,ItemClickListener {


    public static String CLASS_TAG = HTVMostViewedVideoFragment.class.getSimpleName();
    private Context context;
    /**
     * List given to the adapter; it may still be null when the adapter is built, until a cache
     * entry or a response supplies one.
     */
    private List<HTVVideo> playList;
    private HTVSelectedCategoryAdapter htvSelectedCategoryAdapter;
    private boolean inProgress;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String categoryName;
    /**
     * Request value for the selected period ("this_week", "this_month" or "this_year"), reused by
     * onRefresh.
     */
    private String filterType;
    /**
     * Index of the spinner item last chosen. setPlaylistData compares a response's period with it
     * to decide whether to show it; it starts at 0, the week.
     */
    private int selectedFilterPosition;

    /**
     * The list is always stored, but the screen is only updated once onCreateView has built the
     * adapter; before that the stored list is handed to the adapter when it is created. The list
     * is shown with whatever categoryName holds at the time of the call. Showing it also hides the
     * progress bar and stops the refresh spinner.
     */
    public void setPlayList(List<HTVVideo> playList) {
        this.playList = playList;
        if (htvSelectedCategoryAdapter !=null) {
            inProgress = false;
            setProgressVisibility(false,getView());
            htvSelectedCategoryAdapter.setNewData(playList,categoryName);
            htvSelectedCategoryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on every attach, so the retained instance uses the recreated activity.
        this.context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps playList, filterType and selectedFilterPosition across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.htv_fragment_category_video, container, false);
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "roboto_regular.ttf");
        TextView headerTextView = (TextView) v.findViewById(R.id.header_text);
        headerTextView.setText("Most Viewed Videos");
        headerTextView.setTypeface(customFont);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView verticalList = (RecyclerView) v.findViewById(R.id.vertical_list_view);

        // Tablets get a two-column grid, other devices a single column.
        if (((HTVBaseActivity) getActivity()).isTablet()) {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            verticalList.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            verticalList.setLayoutManager(layoutManager);

        }
        HTVHomeActivity activity = (HTVHomeActivity) getActivity();
        activity.setTitle("");
        activity.setVisibilityToolbar(true);
        activity.setBottomTabVisibility(true);

        // The bar stays until onPlayListBind sees at least one video, or setPlayList or an error
        // response hides it.
        setProgressVisibility(true,v);
        // The week entry is read because the spinner starts on the week. With nothing cached yet,
        // playList and categoryName keep their current values.
        if (((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat() !=null) {
            playList = ((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat().getHTVVideos();
            categoryName =  ((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat().getCategoryName();
        }
        AppCompatSpinner spinner = v.findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.most_viewed_filter_array,
                R.layout.htv_spinner_layout_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner's initial selection reaches onItemSelected, which loads or fetches the list
        // for that position.
        spinner.setOnItemSelectedListener(this);

        htvSelectedCategoryAdapter = new HTVSelectedCategoryAdapter(playList, getActivity(),categoryName);
        htvSelectedCategoryAdapter.setVideoPlayListListener(this);
        htvSelectedCategoryAdapter.setItemClickListener(this);
        verticalList.setAdapter(htvSelectedCategoryAdapter);


        return v;
    }

    /**
     * Does nothing without a root view, as when getView() returns null before onCreateView returns
     * or after the view is destroyed.
     */
    private void setProgressVisibility(boolean visible,View rootView) {
        if (rootView !=null) {
            ProgressBar progressBar = rootView.findViewById(R.id.progressbar);
            if (visible && progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);

            }
        }
    }


    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {
        // The progress bar is hidden once a list with at least one video has been bound.
        if (itemCount > 0) {
            setProgressVisibility(false,getView());
        }

    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Any response other than an HTTP 200 ends the refresh spinner and the progress bar with
        // the network message.
        if (request instanceof HTVMostViewedVideo
                && request.getResponse() != null
                && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            // A response arriving after the fragment lost its activity is dropped, since
            // setPlaylistData casts the activity and writes to it.
            if (getActivity() != null) {
                HTVMostViewedVideo htvMostViewedVideo = (HTVMostViewedVideo) request;
                setPlaylistData(htvMostViewedVideo);
                swipeRefreshLayout.setRefreshing(false);

            }
        } else if (request instanceof HTVMostViewedVideo && getActivity() != null) {
            inProgress = false;
            setProgressVisibility(false, getView());
            swipeRefreshLayout.setRefreshing(false);
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
        }

    }

    // Filter positions: 0 = this week, 1 = this month, 2 = this year
    private void setPlaylistData(HTVMostViewedVideo htvMostViewedVideo) {
        // The result is stored under the filter the request was made for (the end of its URL), and
        // shown only if that filter is still the selected one.
        String url = htvMostViewedVideo.getBaseUrl();
        // For example, a base URL ending in "this_month" gives 1 and one ending in "this_year"
        // gives 2; anything else is taken as the week, 0. If the user picked the year (2) while a
        // month request was out, the month list is cached but the year list stays on screen.
        int requestedPosition = url.endsWith("this_month") ? 1 : url.endsWith("this_year") ? 2 : 0;
        switch (requestedPosition) {
            case 0:
                ((HTVHomeActivity) getActivity()).setMostWeekViewedVideoListCat(htvMostViewedVideo.getHtvCategory());
                // Caching comes before this check, so even a response that is not shown spares a
                // later request for its period.
                if (requestedPosition != selectedFilterPosition) return;
                categoryName =  ((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat().getCategoryName();
                setPlayList(((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat().getHTVVideos());
                break;

            case 1:
                ((HTVHomeActivity) getActivity()).setMostMonthViewedVideoListCat(htvMostViewedVideo.getHtvCategory());
                if (requestedPosition != selectedFilterPosition) return;
                categoryName =  ((HTVHomeActivity) getActivity()).getMostMonthViewedVideoListCat().getCategoryName();
                setPlayList(((HTVHomeActivity) getActivity()).getMostMonthViewedVideoListCat().getHTVVideos());
                break;

            case 2:
                ((HTVHomeActivity) getActivity()).setMostYearViewedVideoListCat(htvMostViewedVideo.getHtvCategory());
                if (requestedPosition != selectedFilterPosition) return;
                categoryName =  ((HTVHomeActivity) getActivity()).getMostYearViewedVideoListCat().getCategoryName();
                setPlayList(((HTVHomeActivity) getActivity()).getMostYearViewedVideoListCat().getHTVVideos());
                break;

        }

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Recorded first so that a response already in flight for another period is cached but not
        // shown.
        selectedFilterPosition = position;
        switch (position) {
            case 0:
                filterType = "this_week";
                // A null entry means this period has not loaded yet. A cached entry is shown at
                // once without a request, keeping the current categoryName.
                if (((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat() == null){
                    getVideoListByFilterType(filterType);
                } else{
                    setPlayList(((HTVHomeActivity) getActivity()).getMostWeekViewedVideoListCat().getHTVVideos());
                }
                break;

            case 1:
                filterType = "this_month";
                if (((HTVHomeActivity) getActivity()).getMostMonthViewedVideoListCat() == null){
                    getVideoListByFilterType(filterType);
                } else{
                    setPlayList(((HTVHomeActivity) getActivity()).getMostMonthViewedVideoListCat().getHTVVideos());
                }
                break;

            case 2:
                filterType = "this_year";
                if (((HTVHomeActivity) getActivity()).getMostYearViewedVideoListCat() == null){
                    getVideoListByFilterType(filterType);
                } else{
                    setPlayList(((HTVHomeActivity) getActivity()).getMostYearViewedVideoListCat().getHTVVideos());
                }

                break;

        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Without a network it only stops the refresh spinner and shows the message. Otherwise the
     * filter value becomes the request's base URL, and the answer arrives in
     * onWebRequestPostExecute.
     */
    private void getVideoListByFilterType(String value) {
        if (!Utility.isNetworkAvailable(getContext())) {
            swipeRefreshLayout.setRefreshing(false);
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        inProgress =true;
        HTVMostViewedVideo htvMostViewedVideo = new HTVMostViewedVideo();
        htvMostViewedVideo.setBaseUrl(value);
        htvMostViewedVideo.setRequestManager(this);

        htvMostViewedVideo.execute(getContext());
    }

    @Override
    public void onRefresh() {
        // Refresh ignores the cache: the current period is requested again, and its cache entry is
        // replaced when the answer comes back.
        swipeRefreshLayout.setRefreshing(true);
        // filterType is set by the spinner's first onItemSelected.
        getVideoListByFilterType(filterType);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemClick(View view, String value) {
        // Only taps on the view with id video_category are handled. They open the category tabs
        // screen with the tapped value under the "category" argument; taps on other views are
        // ignored.
        switch (view.getId()) {
            case R.id.video_category:
                HTVHomeActivity activity = (HTVHomeActivity) getActivity();
                Bundle bundle = new Bundle();
                bundle.putString("category", value);
                HTVCategoryTabsFragment htvCategoryTabsFragment = new HTVCategoryTabsFragment();
                htvCategoryTabsFragment.setArguments(bundle);
                activity.changeFragment(htvCategoryTabsFragment, HTVCategoryTabsFragment.CLASS_TAG, true);
                break;
        }
    }


}
