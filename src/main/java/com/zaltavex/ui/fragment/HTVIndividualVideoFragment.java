/*
 * Shows one category's videos as a vertical list, where element 0 of the playlist is the current
 * video whose like, reaction, share and subscribe actions the screen drives. Creating the view
 * marks the matching category as selected, then starts a channel-info request and a request for
 * the first video's details. Every network response comes back through onWebRequestPostExecute,
 * which branches on the request's type and updates the adapter. Play taps hand the playlist and
 * categories to shared holders and open the player fragment; its result comes back through
 * onActivityResult and can switch the category. Actions that need a user store a pending task in a
 * static field, and isLoginSuccess replays it after login.
 */
package com.zaltavex.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.zaltavex.HTVApplication;
import com.zaltavex.R;
import com.zaltavex.Redeem.HTVRedeemIntroFragment;
import com.zaltavex.adapter.HTVIndividualVideoAdapter;
import com.zaltavex.adapter.HTVReactionsAdapter;
import com.zaltavex.adapter.HTVShareAppListAdapter;
import com.zaltavex.listner.HTVBrodcastReceiver;
import com.zaltavex.listner.HTVEarningListener;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.listner.LoginSuccessListner;
import com.zaltavex.listner.VideoPlayButtonListener;
import com.zaltavex.listner.VideoPlayListListener;
import com.zaltavex.model.ChannelInfo;
import com.zaltavex.model.HTVCategory;
import com.zaltavex.model.HTVLikeVideo;
import com.zaltavex.model.HTVPromoCode;
import com.zaltavex.model.HTVReaction;
import com.zaltavex.model.HTVSubscribe;
import com.zaltavex.model.HTVTotalEarningCounts;
import com.zaltavex.model.HTVUser;
import com.zaltavex.model.HTVVideo;
import com.zaltavex.model.HTVVideoInfo;
import com.zaltavex.model.ShareApps;
import com.zaltavex.model.bridplaylist.BridPlayerDataHelper;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.search.HTVCategoryTabsFragment;
import com.zaltavex.widget.BaseFragmentEx;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the callback target for its adapters, the broadcast receiver, every web request
 * it starts, the login fragment and the redeem dialog, so all of these feed into the same fields
 * below.
 */
public class HTVIndividualVideoFragment extends BaseFragmentEx implements HTVIndividualVideoAdapter.OnVideoClick, HTVEarningListener, VideoPlayListListener, VideoPlayButtonListener, View.OnClickListener, ItemClickListener, IWebRequest, LoginSuccessListner, HTVReactionsAdapter.OnReactionClickListner, HTVShareAppListAdapter.OnAppClickListener , View.OnFocusChangeListener {

    public static final String CLASS_TAG = HTVIndividualVideoFragment.class.getSimpleName();
    /**
     * Passed as the target request code to the player fragment and checked in onActivityResult;
     * the redeem dialog uses 1 instead, so the two results never mix.
     */
    public static final int PLAYER_REQUEST_CODE = 2;
    private HTVIndividualVideoAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout inactivityLayoutContainer;
    /**
     * Index 0 is treated as the current video: like, reaction, video-info and share code all read
     * element 0, and onVideoClick moves a tapped item to the front to make it current.
     */
    private List<HTVVideo> playList;
    private List<HTVCategory> categories;
    /**
     * tempCategoryName is the name used for channel, subscribe and share lookups; getPlaylistData
     * may set it to the first video's channel name, and onSubscribeClick sets it to the id it
     * receives, so it can differ from categoryName.
     */
    private String categoryName, tempCategoryName;
    private HTVBrodcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Set in both onResume and onPause, so it is false only during the very first onStart; later
     * starts refresh the list.
     */
    private boolean savedInstanceAvailable;
    /**
     * Taken from the player's result in onActivityResult and read in onCreateView to decide
     * whether the inactivity overlay is shown.
     */
    private boolean showInactivitypopup;
    private HTVReactionsAdapter htvReactionsAdapter;
    private HTVShareAppListAdapter htvShareAppListAdapter;
    private ArrayList<HTVReaction> reactionArrayList;
    private ArrayList<ShareApps> shareAppsArrayList;
    private LinearLayoutManager layoutManager;
    private HTVApplication htvApplication;
    /**
     * Local view of the channel subscription, first set from the channel-info response and flipped
     * locally after each successful subscribe request.
     */
    private boolean isSubscribed;
    /**
     * Static, so it is shared by every instance of this fragment; it holds the action to replay
     * after login and is reset to ALL_TASK_DONE in isLoginSuccess whether login succeeded or not.
     */
    private static pendingTask taskName = pendingTask.ALL_TASK_DONE;

    /**
     * May be called before the view exists; the adapter is then null and the list is only stored,
     * to be handed to the adapter built in onCreateView.
     */
    public void setPlayList(final List<HTVVideo> playList) {
        this.playList = playList;
        if (adapter != null) {
            adapter.setCategoryName(categoryName);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps playList, categoryName and the other fields across activity
        // recreation, which is also why onAttach registers the receiver again when it joins the
        // new activity.
        setRetainInstance(true);
        receiver = new HTVBrodcastReceiver(this);
        intentFilter = new IntentFilter("com.zaltavex.custom.intent.action.SEND");
        htvApplication = HTVApplication.getInstance();
        // Registered here (and in onAttach when the retained instance joins a recreated activity)
        // and unregistered in onDetach, so the receiver lives for the whole time the fragment is
        // attached, not just while its view exists.
        getContext().registerReceiver(receiver, intentFilter);
        // The host must be HTVHomeActivity; the cast throws for any other activity.
        categories = ((HTVHomeActivity) getActivity()).getCategories();
        // categoryName is only set here if setCategoryName was called before the fragment was
        // created.
        addCategoryIfNotPresent();
    }

    /**
     * Only names containing one of the three listed labels are added, and only once: an exact
     * content match with an existing name returns early. For example "Search Videos" missing from
     * the list is appended and marked selected.
     */
    private void addCategoryIfNotPresent() {

        if(  (categoryName != null) && (categoryName.contains("Latest Videos") || categoryName.contains("Most Viewed Videos") || categoryName.contains("Search Videos"))  ){
            for (HTVCategory category : categories) {
                if (category.getName().contentEquals(categoryName)) {
                    return;
                }
            }

            HTVCategory cat = new HTVCategory();
            cat.setName(categoryName);
            cat.setSelected(true);
            categories.add(cat);
        }
    }

    /**
     * Requests channel data for one category; the response sets isSubscribed in the ChannelInfo
     * branch of onWebRequestPostExecute. The first video's channel name wins over categoryName
     * when present, so with categoryName "Latest Videos" and a first video from channel "Music",
     * the id lookup uses "Music".
     */
    private void getPlaylistData(View view){

        setProgressVisibility(true, view);
        tempCategoryName = categoryName;
        if(playList != null && playList.size() > 0 && playList.get(0).getChannel() != null){
            tempCategoryName = playList.get(0).getChannel().getChannelName();
        }

        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setRequestBodyByCategoryId(getCategoryIdByCategoryName(tempCategoryName));
        channelInfo.setRequestManager(this);
        channelInfo.execute(getActivity().getApplicationContext());
    }

    /**
     * Fetches details for the current video by its JW id; it does nothing with an empty playlist
     * or no view and shows a message when offline. The response attaches the details to item 0 and
     * rebuilds the reaction grid.
     */
    private void getVideoData(View view){
        if(playList == null || playList.size() == 0){
            return;
        }
        if(view ==null){
            return;
        }

        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getActivity().getString(R.string.network_connectivity_error_message));
            return;
        }

        setProgressVisibility(true, view);
        HTVVideoInfo videoInfoRequest = new HTVVideoInfo();
        videoInfoRequest.setParameters(playList.get(0).getVideoIdJw());
        videoInfoRequest.setRequestManager(this);
        videoInfoRequest.execute(getActivity().getApplicationContext());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the balance shown reflects whatever the host activity holds at
        // that time.
        refreshEarnings(getView());
        setDisableRecyclerView();
        if (savedInstanceAvailable) {
            // Skipped on the first start because savedInstanceAvailable is only set from onResume
            // or onPause.
            refreshList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceAvailable = true;
        playVideoFromSearch();
    }

    private void playVideoFromSearch(){

        // The short delay lets the RecyclerView lay out its items before the search result is
        // auto-played. The flag is cleared only once a play actually happens, and nothing plays
        // once the page was left during the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppConstants.isPlaySearchVideoDirectly && getActivity() != null) {
                    if(recyclerView.getAdapter().getItemCount() == 0){
                        return;
                    }
                    // onPlayButtonClick ignores both arguments; the whole playlist and category
                    // name go to the player.
                    onPlayButtonClick("", 0);
                    AppConstants.isPlaySearchVideoDirectly = false;
                }
            }
        }, 50);
    }


    /**
     * SNAP_TO_START aligns the top of item 0 with the top of the list instead of only bringing it
     * into view, so the current video sits fully at the top when a bottom sheet opens.
     */
    private void smoothscrollToTop() {
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        smoothScroller.setTargetPosition(0);
        layoutManager.startSmoothScroll(smoothScroller);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Also set here so that an onStart following this pause refreshes the list even if
        // onResume never ran.
        savedInstanceAvailable = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_individual_video_layout, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.vertical_list_view);
        inactivityLayoutContainer = (RelativeLayout) view.findViewById(R.id.inactivity_layout_container);
        RelativeLayout rlEarnWithOptionsContainer = (RelativeLayout) view.findViewById(R.id.earnings_layout);
        // The earnings row inside this layout stays hidden on this screen; balance is shown in the
        // rewards sheet instead.
        rlEarnWithOptionsContainer.setVisibility(View.GONE);
       view.findViewById(R.id.btn_tap_to_continue).setOnClickListener(this);

        EditText editText = (EditText) view.findViewById(R.id.edit_promo_code);

        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Since && binds tighter than ||, this reads GO or DONE or (key down and Enter); for
            // GO and DONE the short-circuit means event is never read, which matters because IME
            // actions can arrive with a null event.
            if (actionId == EditorInfo.IME_ACTION_GO

                    || actionId == EditorInfo.IME_ACTION_DONE

                    || event.getAction() == KeyEvent.ACTION_DOWN

                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                ((HTVBaseActivity) getActivity()).hideKeyBoard(v);
                // Passing the promo button itself routes into the same branch of onClick as a tap
                // on it, so keyboard submit and button tap share applyPromoCode.
                onClick(view.findViewById(R.id.btn_promo_code));
                return true;

            }
            return false;
        });

        HTVHomeActivity htvHomeActivity = ((HTVHomeActivity) getActivity());
        htvHomeActivity.setVisibilityToolbar(false);
        htvHomeActivity.setBottomTabVisibility(false);
        // The retained instance usually still has categoryName; the saved bundle is only consulted
        // when it is missing.
        if (categoryName == null) {
            if(savedInstanceState != null){
                categoryName = (String) savedInstanceState.get("CategoryName");
            }
        }
        // The title is the original category name, not tempCategoryName.
        htvHomeActivity.setTitle(categoryName);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        setProgressVisibility(true, view);
        adapter = new HTVIndividualVideoAdapter(playList, getActivity());
        adapter.setCategoryName(categoryName);
        adapter.setVideoPlayListListener(this);
        adapter.setVideoPlayButtonListener(this);
        adapter.setItemClickListener(this);
        adapter.setOnVideoClick(this);
        adapter.setSubscribed(isSubscribed);
        recyclerView.setAdapter(adapter);

        // index counts only categories with a name, so null entries and nameless entries do not
        // shift it. Example: [A, nameless, B] with categoryName B gives currentIndex 1, not 2.
        int index = 0;
        for (HTVCategory category : categories) {
            if (category != null) {
                if(category.getName() == null){
                    continue;
                }
                if (category.getName().contentEquals(categoryName)) {
                    category.setSelected(true);
                    HTVCategory.currentIndex = index;
                    AppConstants.selectedCategory = categoryName;
                } else {
                    category.setSelected(false);
                }

                index++;
            }
        }

        // Every selected category gets the current playlist, including one added by
        // addCategoryIfNotPresent.
        for(HTVCategory category : categories){
            if(category.isSelected()){
                category.setStvVideo(playList);
            }
        }

        // Guests arriving via the offer wall go straight to the player once; setting the flag
        // stops later view creations on the same user object from autoplaying again.
        if(HTVUser.getUser() != null && HTVUser.getUser().isGuestUserViaOfferWall()  && !HTVUser.getUser().isDeepLinkingDisabled() ) {
            onPlayButtonClick("",0);
            HTVUser.getUser().setDeepLinkingDisabled(true);
        }

        // Both requests start here and each shows the shared progress bar; whichever response
        // comes back first hides it.
        getPlaylistData(view);
        getVideoData(view);

        view.findViewById(R.id.close_bottom_sheet).setOnClickListener(this);
        setFontStyle(view);
        // Asks the host to fetch the balance; the result reaches this screen through
        // refreshEarnings.
        getEarningPointsFromServer();
        // The overlay only appears when the player reported inactivity in its last result.
        if (showInactivitypopup) {
            showInactivityUI(view);
        }

        view.findViewById(R.id.edit_promo_code).setOnFocusChangeListener(this);

        // Hide the spacer view while the soft keyboard takes up screen height
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);
            final int screenHeight = view.getRootView().getHeight();

            // Keyboard height is the root height minus the visible frame height; with a root of
            // 1920 and a visible frame of 1200 the result is 720, which is not below 100, so the
            // spacer is hidden.
            int keypadHeight = screenHeight - (r.bottom - r.top);

            view.findViewById(R.id.view_adjustable).setVisibility((keypadHeight < 100) ? View.VISIBLE : View.GONE);
        });

        return view;
    }

    /**
     * The four typefaces are loaded from assets every time the view is created and applied to the
     * bottom-sheet title and the rewards labels.
     */
    private void setFontStyle(View view) {
        Typeface bodyTypeface = Typeface.createFromAsset(view.getContext().getAssets(), "roboto_regular.ttf");
        Typeface headerTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica_bold.ttf");
        Typeface hideoutTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica.ttf");
        Typeface buttonTypeface = Typeface.createFromAsset(getActivity().getAssets(), "helvetica_neue.ttf");
        ((TextView)view.findViewById(R.id.bottom_sheet_title)).setTypeface(bodyTypeface);
        ((TextView)view.findViewById(R.id.hideoutPointsTitle)).setTypeface(hideoutTypeface);
        ((TextView)view.findViewById(R.id.hideout_points)).setTypeface(headerTypeface);
        ((TextView)view.findViewById(R.id.btn_redeem_points)).setTypeface(buttonTypeface);
    }

    /**
     * The argument only decides whether to redraw; the balance itself is read again from the host
     * activity in refreshEarnings. Statuses other than ok and error are ignored.
     */
    public void setHtvTotalEarningCounts(HTVTotalEarningCounts htvTotalEarningCounts) {
        if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("ok")) {
            refreshEarnings(getView());
        } else if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("error")) {
            Log.e(CLASS_TAG, "total earning api error:  " + "Invalid data");
        }
    }

    /**
     * A single progress bar is shared by every request, so hiding it after one response hides it
     * even while another request is still running.
     */
    private void setProgressVisibility(boolean isVisible, View view) {
        if (view == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        if (isVisible && (progressBar != null)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps without animation to the given position; callers in this file always pass 0.
     */
    private void scrollToTop(int position) {
        layoutManager.scrollToPosition(position);
    }

    @Override
    public void onItemClick(int position) {
        // The clicked position is not used; the list always returns to the current video at the
        // top.
        scrollToTop(0);
    }

    @Override
    public void onClick(View view) {
        // Every click restores the spacer, undoing a hide caused by the keyboard or the promo
        // field's focus.
        getView().findViewById(R.id.view_adjustable).setVisibility(View.VISIBLE);
        if (view.getId() == R.id.btn_tap_to_continue) {
            onPlayButtonClick("", 0);
        } else if (view.getId() == R.id.inactivity_layout_container) {

        } else if (view.getId() == R.id.close_bottom_sheet) {
            ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
            // Hiding the container also ends the touch interception installed by
            // setDisableRecyclerView, since it checks this container's visibility.
            getView().findViewById(R.id.bottom_sheet_container).setVisibility(View.GONE);
        } else if(view.getId() == R.id.btn_redeem_points){
            onRedeemPoints();
        } else if(view.getId() == R.id.btn_promo_code){
            ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
            applyPromoCode();
        }
    }

    /**
     * Checks run in order: empty text shows a prompt, no network shows a message, and no user
     * stops silently. The code is trimmed before it is sent, and the response is handled in the
     * HTVPromoCode branch.
     */
    private void applyPromoCode() {
        EditText editText = (EditText) getView().findViewById(R.id.edit_promo_code);
        String promoCode = editText.getText().toString();
        if(Utility.isEmpty(promoCode)){
            Utility.showMessage(getActivity(), "Please Enter Promo Code");
            return;
        }
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message ));
            return;
        }
        if(HTVUser.getUser() == null){
            return;
        }
        setProgressVisibility(true, getView());
        HTVPromoCode htvPromoCode = new HTVPromoCode(promoCode.trim());
        htvPromoCode.setRequestManager(this);
        htvPromoCode.execute(getActivity());
    }

    /**
     * Request code 1 makes onActivityResult refresh the balance when the redeem dialog reports
     * back.
     */
    private void onRedeemPoints() {
        HTVRedeemIntroFragment dialog = new HTVRedeemIntroFragment();
        dialog.setTargetFragment(this, 1);
        dialog.show(getFragmentManager(), HTVRedeemIntroFragment.CLASS_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The redeem dialog's result only triggers a balance refresh; its intent data is not read.
        if(requestCode == 1){
            getEarningPointsFromServer();
        }

        if (requestCode == PLAYER_REQUEST_CODE) {
            HTVHomeActivity htvHomeActivity = (HTVHomeActivity) getActivity();
            // The player returns the category it ended on and an inactivity flag; with no data the
            // overlay is hidden and categoryName stays as it was.
            if (data != null) {
                categoryName = data.getStringExtra("SelectedCategoryName");
                htvHomeActivity.setSelectedCategory(categoryName);
                boolean inactivity = data.getBooleanExtra("Inactivity", false);
                if (inactivity) {
                    showInactivitypopup = true;
                } else {
                    showInactivitypopup = false;
                    inactivityLayoutContainer.setVisibility(View.GONE);
                }
            } else {
                inactivityLayoutContainer.setVisibility(View.GONE);
            }
            htvHomeActivity.setTitle(categoryName);
            if (adapter != null) {
                // Switches the screen to the category chosen in the player: it is marked selected,
                // its videos become both the adapter's list and playList, and every other category
                // is deselected.
                for (HTVCategory category : categories) {
                    if (category.getName().contentEquals(categoryName)) {
                        category.setSelected(true);
                        adapter.setVideoPlayList(category.getHTVVideos());
                        adapter.setCategoryName(categoryName);
                        this.playList = category.getHTVVideos();
                    } else {
                        category.setSelected(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayListBind(int itemCount, int currentlyPlaying) {
    }

    /**
     * The categories and playlist are stored in the application and BridPlayerDataHelper before
     * the player fragment is created, so the player reads them from there; the target request code
     * brings its result back to onActivityResult.
     */
    @Override
    public void onPlayButtonClick(String pId, int position) {

        htvApplication.setHtvCategoryList(categories);
        BridPlayerDataHelper.getInstance(getActivity()).setPlayListData(playList);
        BridPlayerDataHelper.getInstance(getActivity()).setCategoryName(categoryName);
        BridVideoFragment videoFragment = new BridVideoFragment();
        videoFragment.setTargetFragment(this, PLAYER_REQUEST_CODE);
        // Keeps the screen on for playback; this method only adds the flag.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ((HTVHomeActivity) getActivity()).changeFragment(videoFragment, BridVideoFragment.CLASS_TAG, true);

    }

    /**
     * Shows the balance the host activity already holds; it returns quietly when there is no view
     * or no counts have been loaded yet.
     */
    public void refreshEarnings(View view) {
        if (view == null) {
            return;
        }

        if (((HTVHomeActivity) getActivity()).getHtvTotalEarningCounts() == null) {
            return;
        }

        TextView textView = (TextView) view.findViewById(R.id.hideout_points);
        textView.setText(((HTVHomeActivity) getActivity()).getHtvTotalEarningCounts().getBalance());
    }

    /**
     * Must be called before onCreate for addCategoryIfNotPresent and the category selection in
     * onCreateView to see the name.
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        setTitle();
    }

    /**
     * Only asks the host to show its earn-with option; no title text is set here.
     */
    private void setTitle() {
        ((HTVHomeActivity) getActivity()).showHideEarnWithOption(true);
    }


    @Override
    public void onUpdate() {
        if (getView() != null) {
            refreshEarnings(getView());
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super so the context is still available; this pairs with the
        // registration in onCreate or onAttach.
        getContext().unregisterReceiver(receiver);
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On the first attach receiver is still null because onCreate runs after onAttach and
        // registers it there; only a retained instance attaching to a recreated activity registers
        // here.
        if (receiver != null)
            context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Restored in onCreateView only when the field itself is null.
        outState.putString("CategoryName", categoryName);
    }

    /**
     * The id string means different things per view: a category name for subscribe and a category
     * for the category tabs. For the remaining views all three sheet sections are hidden first so
     * only the one opened below is visible.
     */
    @Override
    public void onItemClick(View view, String id) {
        if (view.getId() == R.id.close_video) {
            getActivity().onBackPressed();
        } else if (view.getId() == R.id.subscribe) {
            onSubscribeClick(id);
        } else if ((view.getId() == R.id.video_category)) {
            HTVHomeActivity htvHomeActivity = (HTVHomeActivity) getActivity();
            Bundle bundle = new Bundle();
            bundle.putString("category", id);
            HTVCategoryTabsFragment htvCategoryTabsFragment = new HTVCategoryTabsFragment();
            htvCategoryTabsFragment.setArguments(bundle);
            htvHomeActivity.changeFragment(htvCategoryTabsFragment, HTVCategoryTabsFragment.CLASS_TAG, true);
        } else {
            View rootView = getView();
            rootView.findViewById(R.id.share_video_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.reaction_container).setVisibility(View.GONE);
            rootView.findViewById(R.id.loyalty_rewards_container).setVisibility(View.GONE);
            switch (view.getId()) {
                case R.id.llLike:
                    onLikeClick();
                    break;
                case R.id.llReaction:
                    onReactionClick(rootView);
                    break;
                case R.id.llShare:
                    onShareClick(rootView);
                    break;
                case R.id.llRewards:
                    // Only the rewards action checks login here; the other cases handle missing
                    // data on their own.
                    if(checkLoginStatus(pendingTask.REWARDS)){
                        onRewardsClick(rootView);
                    }
            }
        }
    }

    /**
     * Shows the cached balance at once and also asks for a fresh one; the promo and redeem buttons
     * get their listeners each time the sheet opens.
     */
    private void onRewardsClick(View rootView) {
        refreshEarnings(rootView);
        getEarningPointsFromServer();
        rootView.findViewById(R.id.bottom_sheet_container).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.loyalty_rewards_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.bottom_sheet_title)).setText("Loyalty Rewards Program");
        rootView.findViewById(R.id.btn_redeem_points).setOnClickListener(this);
        rootView.findViewById(R.id.btn_promo_code).setOnClickListener(this);
        smoothscrollToTop();
    }

    /**
     * The reaction grid itself is built earlier in setUpReactionList when the video details
     * arrive.
     */
    private void onReactionClick(View rootView) {
        rootView.findViewById(R.id.bottom_sheet_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.bottom_sheet_title)).setText("Reactions");
        rootView.findViewById(R.id.reaction_container).setVisibility(View.VISIBLE);
        smoothscrollToTop();
    }

    /**
     * The app list is rebuilt each time, so installed apps and the Bluetooth connection state are
     * checked again on every open.
     */
    private void onShareClick(View rootView) {
        setUpAppList(rootView);
        rootView.findViewById(R.id.bottom_sheet_container).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.bottom_sheet_title)).setText("Share Video");
        rootView.findViewById(R.id.share_video_container).setVisibility(View.VISIBLE);
        smoothscrollToTop();
    }

    /**
     * Returns true only when the network is up, Utility.delayClickAction() reports false and a
     * user exists. Without a user it stores the task and opens login, and isLoginSuccess later
     * replays the task.
     */
    private boolean checkLoginStatus(pendingTask task) {

        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message ));
            return false;
        }
        if (Utility.delayClickAction()) {
            return false;
        }
        if (HTVUser.getUser() == null) {
            taskName = task;
            HTVLoginFragment loginFragment = new HTVLoginFragment();
            loginFragment.setLoginSuccessListner(this);
            ((HTVHomeActivity) getActivity()).loadLoginFragment(loginFragment, true);
            return false;
        }
        return true;
    }

    private void getEarningPointsFromServer()
    {
        // The host's earnings request needs the activity, so nothing happens once the fragment is
        // detached.
        if(getActivity() == null) {
            return;
        }
        ((HTVHomeActivity)getActivity()).getEarningPointsFromServer();
    }

    /**
     * Returning true while the bottom sheet is visible sends every touch to this listener instead
     * of the list, so the videos behind the sheet cannot be scrolled or tapped.
     */
    private void setDisableRecyclerView() {
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return getView().findViewById(R.id.bottom_sheet_container).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // Each branch returns early on a null response or a non-200 status, before the progress
        // bar is hidden.
        if (webRequest instanceof ChannelInfo) {
            ChannelInfo channelInfo = (ChannelInfo) webRequest;

            if(webRequest.getResponse() == null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK){
                return;
            }

            if(channelInfo.getIsSubscribed() != null){
                // Any status string containing "1" counts as subscribed.
                isSubscribed = channelInfo.getIsSubscribed().contains("1");
                adapter.setSubscribed(isSubscribed);
            }
            setProgressVisibility(false, getView());
        } else if (webRequest instanceof HTVSubscribe) {

            if(webRequest.getResponse() == null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK){
                return;
            }

            HTVSubscribe hTVSubscribe = (HTVSubscribe) webRequest;

            if(hTVSubscribe.getS_status() != null){
                if(hTVSubscribe.getS_status().contains("success")){
                    // The subscribe request sent the opposite of the current state, so a success
                    // response flips the local flag instead of reading a value from the server.
                    isSubscribed = !isSubscribed;
                    adapter.setSubscribed(isSubscribed);
                } else{
                    Toast.makeText(getActivity(), "Fail to change Subscription status, try again", Toast.LENGTH_SHORT).show();
                }
            }

            setProgressVisibility(false, getView());
        }  else if (webRequest instanceof HTVReaction) {

            if(webRequest.getResponse() == null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK){
                return;
            }

            setProgressVisibility(false, getView());

            HTVReaction hTVReaction = (HTVReaction) webRequest;
            // The request object is an entry of reactionArrayList (setUpReactionList puts that
            // list into the video info), so indexOf finds its slot. The new status is the opposite
            // of isSelectedStatus; any exception, such as indexOf returning -1, is caught and the
            // grid stays unchanged.
            if (hTVReaction.getResult().contains("ok")) {
                try {
                    HTVReaction temp = reactionArrayList.get(reactionArrayList.indexOf(hTVReaction));
                    temp.setStatus(hTVReaction.isSelectedStatus() ? "0" : "1");
                    htvReactionsAdapter.updateReactionItem(reactionArrayList, reactionArrayList.indexOf(hTVReaction));
                }catch (Exception e){

                }

            }
        } else if (webRequest instanceof HTVLikeVideo) {

            if(webRequest.getResponse() == null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK){
                return;
            }

            setProgressVisibility(false, getView());
            HTVLikeVideo hTVLikeVideo = (HTVLikeVideo) webRequest;
            if (hTVLikeVideo.getS_status() != null && hTVLikeVideo.getS_status().contentEquals("ok")) {
                // The server's liked state and like count replace item 0's values before the
                // adapter gets the list again.
                playList.get(0).getHtvVideoInfo().setLikedStatus(hTVLikeVideo.getData().getLiked());
                playList.get(0).getHtvVideoInfo().setLikesCount(hTVLikeVideo.getData().getLikes());
                refreshPlayList();
            }
        }
        else if (webRequest instanceof HTVVideoInfo) {
            if(webRequest.getResponse()== null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            setProgressVisibility(false, getView());
            HTVVideoInfo htvVideoInfo = (HTVVideoInfo) webRequest;
            // The details are attached to the current video and the reaction grid is rebuilt from
            // them.
            HTVVideo htvVideo = playList.get(0);
            htvVideo.setHtvVideoInfo(htvVideoInfo);
            playList.set(0, htvVideo);
            refreshPlayList();
            setUpReactionList(getView());
        }
        else if(webRequest instanceof  HTVPromoCode){
            if(webRequest.getResponse()== null){
                return;
            }
            if(webRequest.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK)
            {
                return;
            }
            HTVPromoCode htvPromoCode = (HTVPromoCode) webRequest;
            setProgressVisibility(false, getView());
            // Without a status no message is shown and the balance is not refreshed.
            if(htvPromoCode.getS_status() == null){
                return;
            }
            // A promo code can change the balance, so it is fetched again before the server's
            // message is shown.
            getEarningPointsFromServer();
            Utility.showAPIResponse(getActivity(), htvPromoCode.getMessage(), htvPromoCode.getS_status());
        }
    }

    private void refreshPlayList()  {
        adapter.setVideoPlayList(playList);
    }

    /**
     * Sends the opposite of isSubscribed: true sends "0", false sends "1". Without a user or user
     * id it stores SUBSCRIBE and opens login; an unknown category id stops before the progress bar
     * is shown.
     */
    public void onSubscribeClick(String tempCategoryName) {
        this.tempCategoryName = tempCategoryName;
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message ));
            return;
        }
        if (HTVUser.getUser() == null || HTVUser.getUser().getId() == null) {
            taskName = pendingTask.SUBSCRIBE;
            HTVLoginFragment loginFragment = new HTVLoginFragment();
            loginFragment.setLoginSuccessListner(this);
            ((HTVHomeActivity) getActivity()).loadLoginFragment(loginFragment, true);
            return;
        } else {
            if (getCategoryIdByCategoryName(this.tempCategoryName) == null) {
                return;
            }
            setProgressVisibility(true, getView());
            String subscribe = isSubscribed ? "0" : "1";
            if (HTVUser.getUser() != null) {
                HTVSubscribe htvSubscribe = new HTVSubscribe();
                htvSubscribe.setSubscribeStatus(subscribe);
                htvSubscribe.setParameters(isSubscribed, getCategoryIdByCategoryName(this.tempCategoryName));
                htvSubscribe.setRequestManager(this);
                htvSubscribe.execute(getContext());
            }
        }
    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void isLoginSuccess(boolean isSuccess) {
        // Video details are fetched again after login so liked and reaction states match the new
        // user.
        if (isSuccess) {
            getVideoData(getView());
            switch (taskName){
                case LIKE:
                    onLikeClick();
                    break;
                case REWARDS:
                    // Replayed tasks call the action methods directly, without going through
                    // checkLoginStatus again.
                    onRewardsClick(getView());
                    break;
                case REACTION:
                    onReactionClick(getView());
                    break;
                case SUBSCRIBE:
                    onSubscribeClick(tempCategoryName);
                    break;
            }
        }
        // Cleared even when login failed, so a cancelled login does not replay the task on a later
        // success.
        taskName = pendingTask.ALL_TASK_DONE;
    }

    @Override
    public void onReactionClick(View view, int position) {

        // Tapping grid position p targets reaction type p + 1; position 2, for example, is type
        // "3". The stored status for that type is read, an empty status counts as "0", and the
        // value sent is its opposite.
        HTVVideoInfo htvVideoInfo = playList.get(0).getHtvVideoInfo();

        if (htvVideoInfo == null) {
            return;
        }
        String reactionstatus = "0";
        for (int i = 0; i < htvVideoInfo.getHtvReactionList().size(); i++) {
            HTVReaction temp = htvVideoInfo.getHtvReactionList().get(i);
            if (temp.getType().contentEquals((position + 1) + "")) {
                reactionstatus = Utility.isEmpty(temp.getStatus()) ? reactionstatus : temp.getStatus();
            }
        }
        reactionstatus = reactionstatus.contentEquals("1") ? "0" : "1";

        // The request is the list entry at this position, so the response handler can find the
        // same object in reactionArrayList.
        HTVReaction hTVReaction = htvVideoInfo.getHtvReactionList().get(position);
        setProgressVisibility(true, getView());
        hTVReaction.setParameters(reactionstatus, (position + 1) + "", playList.get(0).getHtvVideoInfo().getId());
        hTVReaction.setRequestManager(this);
        hTVReaction.execute(getContext());
    }

    /**
     * Liked status "0" sends "1"; any other value sends "0". Nothing is sent until the video
     * details with a liked status have arrived.
     */
    private void onLikeClick() {
        if (playList.get(0).getHtvVideoInfo() == null || playList.get(0).getHtvVideoInfo().getLikedStatus() == null) {
            return;
        }

        setProgressVisibility(true, getView());
        String status = playList.get(0).getHtvVideoInfo().getLikedStatus().contentEquals("0") ? "1" : "0";
        HTVLikeVideo hTVLikeVideo = new HTVLikeVideo();
        hTVLikeVideo.setLikeStatus(status);
        hTVLikeVideo.setParameters(playList.get(0).getVideoIdJw());
        hTVLikeVideo.setRequestManager(this);
        hTVLikeVideo.execute(getContext());
    }

    /**
     * Moves the tapped video to the front so it becomes current: [A, B, C] with position 2 becomes
     * [C, A, B]. The selected category gets the reordered list, channel data is fetched again only
     * for the three mixed categories, and details are fetched for the new first video.
     */
    @Override
    public void onVideoItemClick(View view, int position) {
        HTVVideo htvVideo = playList.get(position);
        playList.remove(position);
        playList.add(0, htvVideo);
        adapter.setVideoPlayList(playList);
        onItemClick(position);

        HTVHomeActivity htvHomeActivity = (HTVHomeActivity)getActivity();
        if(HTVCategory.getSelectedCategory(htvHomeActivity.getCategories()) != null)
            HTVCategory.getSelectedCategory(htvHomeActivity.getCategories()).setStvVideo(playList);

        if(categoryName != null && (categoryName.contains("Latest Videos") || categoryName.contains("Most Viewed Videos") || categoryName.contains("Search Videos")) ){
            getPlaylistData(getView());
        }
        getVideoData(getView());
    }

    /**
     * Position 0 is the copy-link entry, which setUpAppList always adds first; other positions
     * give the target package from shareAppsArrayList, so this list and the adapter's order must
     * stay the same.
     */
    @Override
    public void onAppClick(View view, int position) {
        String shareUrl = "https://share.example/watch.php?v=" +  playList.get(0).getVideoIdJw() + "&p=" + getCategoryFeedIdByCategoryName(tempCategoryName);
        if (position == 0) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("URL Copied", shareUrl);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Utility.showMessage(getActivity(), "URL Copied");
            }

            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.setPackage(shareAppsArrayList.get(position).getPackageName());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
        // The sheet closes only after an app is launched; copying the link leaves it open.
        getView().findViewById(R.id.bottom_sheet_container).setVisibility(View.GONE);
    }

    /**
     * The three arrays are read in parallel by index, so they must stay the same length and order.
     * Copy Link is always added; every other entry is added only when Utility.isAppInstalled
     * reports it.
     */
    private void setUpAppList(View rootView) {
        String[] appPackageNames = {"clipboard", Telephony.Sms.getDefaultSmsPackage(getActivity()), "com.android.bluetooth", "com.facebook.katana", "com.twitter.android", "com.google.android.gm"};
        String[] appNames = {"Copy Link", "Messages", "Bluetooth", "Facebook", "Twitter", "Gmail"};
        Integer appIcon[] = {R.drawable.copylink_icon, R.drawable.messagesicon, R.drawable.bluetooth_icon, R.drawable.fb_android, R.drawable.twittericon, R.drawable.gmail_icon};
        shareAppsArrayList = new ArrayList<>();
        for (int i = 0; i < appPackageNames.length; i++) {
            ShareApps shareApp = new ShareApps();
            shareApp.setAppName(appNames[i]);
            shareApp.setAppIcon(appIcon[i]);
            shareApp.setPackageName(appPackageNames[i]);

            if (i == 0){
                shareAppsArrayList.add(shareApp);
            }
            else{
                if(Utility.isAppInstalled(getActivity(), appPackageNames[i])){
                    shareAppsArrayList.add(shareApp);
                }
            }
        }

        // The loop breaks right after removing the Bluetooth entry, so the for-each never advances
        // over the modified list.
        for(ShareApps shareApps : shareAppsArrayList){
            if(shareApps.getPackageName().equals("com.android.bluetooth")){
                boolean isBluetoothConnected = Utility.isBluetoothConnected();
                if(!isBluetoothConnected){
                    shareAppsArrayList.remove(shareApps);
                }
                break;
            }
        }

        htvShareAppListAdapter = new HTVShareAppListAdapter(getActivity(), shareAppsArrayList);
        htvShareAppListAdapter.setOnAppClickListener(this);
        RecyclerView rvShareAppContainer = (RecyclerView) rootView.findViewById(R.id.app_container_list);
        // Three columns for the share targets; the reaction grid uses four.
        rvShareAppContainer.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvShareAppContainer.setAdapter(htvShareAppListAdapter);
    }

    /**
     * Builds the twelve reactions with types "1" to "12" from the array index, then copies status
     * and count from the server's list by matching type. The result replaces the video's reaction
     * list, so later clicks and responses use these objects.
     */
    public void setUpReactionList(View rootView) {
        HTVVideo htvVideo = playList.get(0);
        if(htvVideo == null) {
            return;
        }
        if(htvVideo.getHtvVideoInfo() == null) {
            return;
        }
        String[] reactionName = { "Funny", "Helpful", "More Like This", "Confused", "Shocked", "Inspired", "Sad", "Angry", "I Want That", "Meh", "Interesting", "Boring"};
        int[] greyReactionImage = { R.drawable.funny_icon_active, R.drawable.helpful_icon_active, R.drawable.more_icon_active, R.drawable.confused_icon_active, R.drawable.shocked_icon_active,
                R.drawable.inspired_icon_active, R.drawable.sad_icon_active, R.drawable.angry_icon_active, R.drawable.want_icon_active, R.drawable.meh_icon_active, R.drawable.interesting_icon_active, R.drawable.boring_icon_active };
        int[] colorReactionImage = { R.drawable.funny_icon, R.drawable.helpful_icon, R.drawable.more_icon, R.drawable.confused_icon, R.drawable.shocked_icon,
                R.drawable.inspired_icon, R.drawable.sad_icon, R.drawable.angry_icon, R.drawable.want_icon, R.drawable.meh_icon, R.drawable.interesting_icon, R.drawable.boring_icon};
        reactionArrayList = new ArrayList<>();
        for (int i = 0; i < reactionName.length; i++) {
            HTVReaction hTVReaction = new HTVReaction();
            hTVReaction.setName(reactionName[i]);
            hTVReaction.setType((i + 1) + "");
            hTVReaction.setSelectedImage(colorReactionImage[i]);
            hTVReaction.setUnselectedImage(greyReactionImage[i]);
            reactionArrayList.add(hTVReaction);
        }
        List<HTVReaction> tempList = htvVideo.getHtvVideoInfo().getHtvReactionList();
        // With no server list, the defaults are built but neither stored in the video info nor
        // shown.
        if (tempList == null) {
            return;
        }

        for (int i = 0; i < tempList.size(); i++) {
            HTVReaction htvReaction = tempList.get(i);
            if (htvReaction.getType() == null) {
                continue;
            }
            for (int j = 0; j < reactionArrayList.size(); j++) {
                HTVReaction temp = reactionArrayList.get(j);
                if (temp.getType().contentEquals(htvReaction.getType())) {
                    temp.setStatus(htvReaction.getStatus());
                    temp.setCount(htvReaction.getCount());
                    reactionArrayList.set(j, temp);
                    break;
                }
            }
        }

        playList.get(0).getHtvVideoInfo().setHtvReactionList(reactionArrayList);
        htvReactionsAdapter = new HTVReactionsAdapter(getActivity(), reactionArrayList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        htvReactionsAdapter.setOnReactionClickListner(this);
        // Without a view the adapter is created and the video info updated, but nothing is
        // attached to a list.
        if(rootView != null){
            RecyclerView rvReactionContainer = (RecyclerView) rootView.findViewById(R.id.reaction_container_list);
            rvReactionContainer.setLayoutManager(gridLayoutManager);
            rvReactionContainer.setAdapter(htvReactionsAdapter);
        }
    }

    /**
     * The overlay becomes clickable so its clicks reach onClick instead of the list beneath it.
     */
    private void showInactivityUI(View view) {
        inactivityLayoutContainer.setVisibility(View.VISIBLE);
        inactivityLayoutContainer.setOnClickListener(this);
        Button btnPlayAgain = (Button) view.findViewById(R.id.btn_tap_to_continue);
        btnPlayAgain.setOnClickListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.edit_promo_code){
            // The spacer is hidden while the promo field has focus, alongside the keyboard-height
            // check in onCreateView.
            getView().findViewById(R.id.view_adjustable).setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Actions that can wait for login and be replayed by isLoginSuccess; ALL_TASK_DONE means
     * nothing is pending.
     */
    private enum pendingTask {
        SUBSCRIBE,
        LIKE,
        REWARDS,
        REACTION,
        ALL_TASK_DONE
    }
}
