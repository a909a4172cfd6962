/*
 * Hosts a channel page with About and Videos tabs. It reads the category name from its arguments
 * and requests the channel details; once a 200 response with a feed name arrives, it stores the
 * channel in a static field and builds the tab pager. Subscription toggling is also handled here:
 * onSubscribeClick checks network and login and sends a request with the opposite status. The
 * shared response handler then flips the static flag and calls changeButtonColor, an empty hook
 * that the tab subclasses override. Because category, isSubscribed and progressBar are static,
 * every instance, including the tab fragments extending this class, shares one channel, one flag
 * and one progress bar.
 */
package com.zaltavex.ui.fragment.search;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.android.material.tabs.TabLayout;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVCategoryChannelPagerAdapter;
import com.zaltavex.listner.LoginSuccessListner;
import com.zaltavex.model.ChannelInfo;
import com.zaltavex.model.HTVSubscribe;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.widget.BaseFragmentEx;

import java.net.HttpURLConnection;

public class HTVCategoryTabsFragment extends BaseFragmentEx implements View.OnClickListener, LoginSuccessListner, IWebRequest {

    public static final String CLASS_TAG = HTVCategoryTabsFragment.class.getSimpleName();
    /**
     * Set only by a successful channel response; the tab fragments read it while building their
     * views.
     */
    public static ChannelInfo category;
    /**
     * Starts as whether the channel's subscribe field contains "1", and is inverted after each
     * successful subscription change.
     */
    public static boolean isSubscribed;
    private String categoryName;
    private Bundle bundle;
    private TabLayout tabLayout;
    /**
     * Replaced in onCreate by the id looked up from the category name; it is sent with both the
     * channel request and the subscribe request.
     */
    private String categoryId = "0";
    /**
     * Static, so it refers to the progress bar of the most recently built tabs view.
     */
    private static ProgressBar progressBar;
    private boolean inProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The arguments must carry a "category" string.
        categoryName = bundle.getString("category");
        // Subclasses that call this onCreate also run this lookup and hide the home toolbar and
        // bottom tabs.
        categoryId = getCategoryIdByCategoryName(categoryName);
        AppConstants.selectedCategory = categoryName;

        // hide toolbar
        HTVHomeActivity htvHomeActivity = (HTVHomeActivity) getActivity();
        // The cast requires the host to be an HTVHomeActivity; the page shows its own toolbar
        // instead, set up in setToolBarTitle.
        htvHomeActivity.setVisibilityToolbar(false);
        htvHomeActivity.setBottomTabVisibility(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_tabs_category, container, false);
        inProgress = false;
        initView(view);
        setToolBarTitle(view);
        // The request is sent on every view creation; the pager is built only when its response
        // arrives.
        getPlaylistData();
        return view;
    }

    private void getPlaylistData() {
        // Hidden again in onWebRequestPostExecute on both success and failure.
        setProgressVisibility(true);
        ChannelInfo webRequest = new ChannelInfo();
        webRequest.setRequestBodyByCategoryId(categoryId);
        webRequest.setRequestManager(this);
        webRequest.execute(getActivity().getApplicationContext());
    }


    private void setToolBarTitle(View view) {
        Typeface roboto_medium = Typeface.createFromAsset(getResources().getAssets(), "roboto_medium.ttf");
        Toolbar myToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        TextView title = (TextView) view.findViewById(R.id.toolbar_title);
        title.setText("Hideout.tv " + categoryName);
        title.setTypeface(roboto_medium);

        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_left_arrow));
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    private void initView(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(" About "));
        tabLayout.addTab(tabLayout.newTab().setText(" Videos "));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
    }

    private void setChannelData() {
        // The response can arrive after the view is destroyed; in that case nothing is built.
        if (getView() == null) return;
        final ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
        // The pager adapter gets this fragment's own arguments, now also holding the loaded
        // channel under "category_info".
        bundle.putSerializable("category_info", category);
        final HTVCategoryChannelPagerAdapter channelPagerAdapter = new HTVCategoryChannelPagerAdapter(getChildFragmentManager(), bundle);
        viewPager.setAdapter(channelPagerAdapter);
        // Swipes move the tab indicator, and a tab tap resets the adapter and selects the page at
        // the tab's position.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setAdapter(channelPagerAdapter);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // A 200 response is handled below; any other status or a missing response hides the
        // progress bar and says the request failed.
        if (webRequest instanceof ChannelInfo && webRequest.getResponse() != null && (webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK)) {
            ChannelInfo channelInfo = (ChannelInfo) webRequest;
            // A 200 response with no feed name leaves the page without tabs and shows no message,
            // though progress is still hidden.
            if (channelInfo.getFeedName() != null) {
                category = channelInfo;
                isSubscribed = channelInfo.getIsSubscribed().contains("1");
                setChannelData();
            }
            setProgressVisibility(false);
        } else if (webRequest instanceof HTVSubscribe && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVSubscribe subscribeRequest = (HTVSubscribe) webRequest;
            if (subscribeRequest.getS_status() != null) {
                if (subscribeRequest.getS_status().contains("success")) {
                    // Success inverts the flag, so subscribed true becomes false after an
                    // unsubscribe; the channel then stores the new flag as the text "true" or
                    // "false".
                    isSubscribed = !isSubscribed;
                    category.setIsSubscribed(isSubscribed + "");
                    changeButtonColor();
                } else {
                    Toast.makeText(getActivity(), "Fail to change Subscription status, try again", Toast.LENGTH_SHORT).show();
                }
            }
            setProgressVisibility(false);
        } else if ((webRequest instanceof ChannelInfo || webRequest instanceof HTVSubscribe) && getActivity() != null) {
            setProgressVisibility(false);
            Toast.makeText(getActivity(), webRequest instanceof HTVSubscribe ? "Fail to change Subscription status, try again"
                    : "Fail to load the channel, try again", Toast.LENGTH_SHORT).show();
        }
    }

    public void setProgressVisibility(boolean flag) {
        // Null until some tabs view has been built.
        if (progressBar == null) return;
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    /**
     * Does nothing here; the About and Videos tabs override it to repaint their subscribe buttons.
     */
    public void changeButtonColor() {

    }

    public void onSubscribeClick() {
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        // Without a logged-in user, the login screen opens with this fragment as listener, and
        // isLoginSuccess retries this method after a successful login.
        if (HTVUser.getUser() == null || HTVUser.getUser().getId() == null) {
            HTVLoginFragment htvLoginFragment = new HTVLoginFragment();
            htvLoginFragment.setLoginSuccessListner(this);
            ((HTVHomeActivity) getActivity()).loadLoginFragment(htvLoginFragment, true);
            return;
        }

        inProgress = true;
        setProgressVisibility(true);
        // Requests the opposite of the current state: "0" when subscribed, "1" when not.
        String status = isSubscribed ? "0" : "1";

        HTVSubscribe htvSubscribe = new HTVSubscribe();
        htvSubscribe.setSubscribeStatus(status);
        htvSubscribe.setParameters(isSubscribed, categoryId);
        htvSubscribe.setRequestManager(this);
        htvSubscribe.execute(getContext());
    }

    @Override
    public void isLoginSuccess(boolean status) {
        // A failed login leaves the subscription untouched.
        if (status) {
            onSubscribeClick();
        }
    }
}
