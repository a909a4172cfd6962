/*
 * Shows the signed-in user's subscribed channels in a dialog and lets them unsubscribe from a row.
 * Creating the view posts a form-encoded PlaylistData request, and onWebRequestPostExecute keeps
 * only the channels flagged as subscribed before handing them to the adapter. A row's subscribe
 * button resolves the channel id by feed name, which also remembers that ChannelInfo in
 * subscribedCategory, then sends an HTVSubscribe request; on success that entry is removed and the
 * list is redrawn. The resolve step must come before the response, since the removal depends on
 * it. Both requests report back to this fragment, and inProgress drives the progress indicators.
 */
package com.zaltavex.ui.fragment.search;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVSubscribedCategoryAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.model.ChannelInfo;
import com.zaltavex.model.HTVSubscribe;
import com.zaltavex.model.HTVUser;
import com.zaltavex.model.PlaylistData;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.widget.DialogFragmentEx;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * fragment, shows the list of user's subscriptions.
 */
public class HTVUserSubscriptionsFragment extends DialogFragmentEx implements
        View.OnClickListener, View.OnTouchListener, IWebRequest, ItemClickListener {

    public static final String CLASS_TAG = HTVUserSubscriptionsFragment.class.getSimpleName();
    private boolean inProgress;

    private RecyclerView recyclerView;
    /**
     * Set by getCategoryIdByCategoryName and read when the unsubscribe response arrives.
     */
    private ChannelInfo subscribedCategory;
    private List<ChannelInfo> subscribedCategoryList;
    private HTVSubscribedCategoryAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.htv_fragment_my_subscriptions, container,
                false);
        inProgress = false;
        setToolBarTitle(root);
        // The list is created before initView so it exists before initView starts the request.
        subscribedCategoryList = new ArrayList<>();
        initView(root);
        return root;
    }

    private void setToolBarTitle(final View root) {
        Typeface typeface = Typeface.createFromAsset(getResources()
                .getAssets(), "roboto_medium.ttf");
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTitle = (TextView) root.findViewById(R.id.toolbar_title);

        toolbarTitle.setText(R.string.my_subscriptions);
        toolbarTitle.setTypeface(typeface);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon closes the dialog.
                HTVUserSubscriptionsFragment.this.dismiss();
            }
        });
    }

    private void initView(final View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The list is measured from its items, so it can size itself inside the dialog layout.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HTVSubscribedCategoryAdapter(getActivity());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The request starts as soon as the views exist; its result arrives in
        // onWebRequestPostExecute.
        getPlayListData();
    }

    private void setPlayListData() {
        List<ChannelInfo> subscribedList = new ArrayList<>();
        for(ChannelInfo info: subscribedCategoryList){
            // The flag only has to contain "1", so "1" passes while null or "0" does not; the
            // adapter gets a new filtered list on each call.
            if(info.getIsSubscribed() != null && info.getIsSubscribed().contains("1")){
                subscribedList.add(info);
            }
        }
        adapter.setPlayList(subscribedList);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getDialog() is non-null only when the fragment is shown as a dialog, which the window
        // animation needs.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = R.style.DialogExitAnimation;    //set window animations
    }

    private void setProgressVisibility() {

        HTVBaseActivity activity = (HTVBaseActivity) getActivity();
        // Web callbacks can arrive after the fragment is detached, when getActivity() is null.
        if(activity != null)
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
        switch (v.getId()) {
            case R.id.submit_report:
                if (inProgress) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.bug_report_input:
                // While a finger is down on the report input, the parent cannot take the gesture,
                // so the input can scroll; ACTION_UP hands control back. ACTION_MASK drops the
                // pointer index bits.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK){
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
        }
        // Returning false lets the touched view handle the event as usual.
        return false;
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Progress is cleared before the response is checked, so a failed or non-200 request also
        // ends the indicator.
        inProgress = false;
        setProgressVisibility();
        if (request instanceof PlaylistData) {
            if (request.getResponse() != null && request.getResponse()
                    .getStatusCode() == HttpURLConnection.HTTP_OK) {

                PlaylistData playlistData = (PlaylistData) request;
                if (playlistData.getStatus() != null && playlistData.getStatus().contentEquals("ok")) {
                    // The response's channel list replaces the one on hand, so later name lookups
                    // use this data.
                    subscribedCategoryList = playlistData.getChannelInfo();
                    setPlayListData();
                }
            }
        } else if (request instanceof HTVSubscribe) {
            if (request.getResponse() != null && request.getResponse()
                    .getStatusCode() == HttpURLConnection.HTTP_OK) {

                HTVSubscribe htvSubscribe = (HTVSubscribe) request;
                if (htvSubscribe.getS_status() != null) {
                    if(htvSubscribe.getS_status().contains("success")){
                        // Removes the entry remembered when the id was resolved, then the filter
                        // redraws the list without it.
                        subscribedCategoryList.remove(subscribedCategory);
                        setPlayListData();
                    }else {
                        // Only a status without "success" shows this toast; a null status or a
                        // non-200 response shows nothing.
                        Toast.makeText(getActivity(), "Fail to change Subscription status, try again",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 clears the report input and drops its focus, and only while the view
            // exists.
            case 1:

                if (getView() == null)
                    return;

                EditText reportInput = (EditText) getView().findViewById(
                        R.id.bug_report_input);
                reportInput.setText("");
                reportInput.clearFocus();

                break;
        }
    }

    @Override
    public void onItemClick(View view, String data) {
        /* button click of list item. */
        if(view.getId() == R.id.subscribe) {
            // For the subscribe button, data is the channel's feed name; any other tap on a row
            // closes the dialog.
            onSubscribeClick(data);
        }
        else {
            dismiss();
        }
    }

    public void onSubscribeClick(String channelName) {
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        // Without a signed-in user the dialog just closes and no request is sent.
        if(HTVUser.getUser() == null) {
            dismiss();
            return;
        }
        inProgress = true;
        setProgressVisibility();
        HTVSubscribe htvSubscribe = new HTVSubscribe();
        // The status "0" with a false first parameter is the request this list sends from the
        // subscribe button, and a successful reply removes the row.
        htvSubscribe.setSubscribeStatus("0");
        // Must run before the request, because it sets subscribedCategory for the response
        // handler.
        String channelId = getCategoryIdByCategoryName(channelName);
        htvSubscribe.setParameters(false, channelId);
        htvSubscribe.setRequestManager(this);
        htvSubscribe.execute(getContext());
    }

    private void getPlayListData() {
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        inProgress = true;
        setProgressVisibility();
        PlaylistData playlistData = new PlaylistData();
        playlistData.setRequestManager(this);
        playlistData.setMethodName("POST");

        // LinkedHashMap keeps the headers in the order they are put.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        playlistData.setHttpHeaders(headers);
        playlistData.setRequestBodyLoginUser();
        playlistData.execute(getContext());
    }

    public String getCategoryIdByCategoryName(String categoryName){

        // If no feed name matches, "0" is returned and subscribedCategory keeps its earlier value;
        // if several match, the last one wins.
        String channelId = "0";
        for(ChannelInfo info: subscribedCategoryList) {
            // The feed name must match the whole category name.
            if(info.getFeedName() != null && info.getFeedName().equals(categoryName)){
                channelId = info.getFeedId()+"";
                subscribedCategory = info;
            }
        }
        return channelId;
    }
}
