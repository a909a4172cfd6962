/*
 * Presents a screen with a Link button and a Skip option. Link opens the
 * HTVLinkRewardsPlatformFragment dialog on the activity's fragment manager, with this fragment as
 * target and request code 1. Skip pops the back stack, starts HTVHomeActivity with a defaultPub
 * extra and finishes the current activity. On phones the toolbar is set up as the action bar; on
 * tablets it is not, and a separate heading gets the medium font instead. getPublishers posts a
 * user_id and platform request with this fragment as listener, and its post-execute callback only
 * clears the progress state on the host.
 */
package com.zaltavex.ui.fragment.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.model.HTVPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;

import java.util.ArrayList;
import java.util.List;

public class HTVLinkActFragment extends Fragment implements View.OnClickListener, IWebRequest {
    public static final String CLASS_TAG = HTVLinkActFragment.class.getSimpleName();
    private boolean inProgress;
    private boolean savedInstanceAvailable;
    private String email = null;
    private Toolbar toolbar;
    private List<HTVPublisherData> publishers = new ArrayList<>();
    private String id = "";
    private HTVPublisherData selectedPublisherData = null;
    private String selectedPlatform;
    private String defaultPub;
    private boolean platformSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be supplied, because getString is called on them directly. The "Id" value
        // is kept as given.
        setRetainInstance(true);
        id = getArguments().getString("Id");
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // savedInstanceAvailable becomes true when the fragment is recreated from saved state, and
        // again in onResume and onPause.
        if (savedInstanceState != null) {
            savedInstanceAvailable = true;
        }
        View view = inflater.inflate(R.layout.htv_fragment_link_account, container, false);
        HTVBaseActivity baseActivity = (HTVBaseActivity) getActivity();
        // The soft keyboard is hidden whenever the view is created. The cast requires an
        // HTVBaseActivity host.
        baseActivity.hideSoftKeyBoard();

        // On tablets the toolbar is left alone and the toolbar field stays null.
        if (!baseActivity.isTablet())
            setToolBarTitle(view);

        initView(view);
        return view;
    }

    private void setToolBarTitle(View view) {

        Typeface robotoMedium;
        robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_medium.ttf");
        // The toolbar becomes the support action bar with a blank built-in title, so only the
        // custom title text shows. Unlike the account dialogs, no navigation icon is set.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        TextView toolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolBarTitle.setText(R.string.link_your_rewards_platform);
        toolBarTitle.setTypeface(robotoMedium);

    }

    private void initView(View view) {
        Typeface robotoRegular;
        Typeface robotoMedium;
        Typeface helveticaNeue;
        robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_regular.ttf");
        robotoMedium = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_medium.ttf");
        helveticaNeue = Typeface.createFromAsset(getContext().getAssets(),
                "helvetica_neue.ttf");

        TextView tv_account_with_partners = (TextView) view.findViewById(R.id.tv_account_with_partners);
        TextView tv_account_created = (TextView) view.findViewById(R.id.tv_account_created);
        TextView tv_before_you_can = (TextView) view.findViewById(R.id.tv_before_you_can);
        TextView tv_view_skip = (TextView) view.findViewById(R.id.tv_view_skip);

        Button btn_link_account = (Button) view.findViewById(R.id.btn_link_account);

        //set Typeface
        HTVBaseActivity baseActivity = (HTVBaseActivity) getActivity();
        // The tablet-only heading gets the medium font.
        if (baseActivity.isTablet()) {
            TextView textView = (TextView) view.findViewById(R.id.tv_link_your_rewards_platforms);
            textView.setTypeface(robotoMedium);
        }
        tv_account_with_partners.setTypeface(robotoRegular);
        tv_account_created.setTypeface(robotoRegular);
        tv_before_you_can.setTypeface(robotoRegular);

        tv_before_you_can.setTypeface(robotoRegular);


        btn_link_account.setTypeface(helveticaNeue);

        tv_view_skip.setTypeface(robotoRegular);

        tv_view_skip.setOnClickListener(this);
        btn_link_account.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_link_account:
                loadHTVLinkRewardsPlatformFragment();
                break;
            case R.id.tv_view_skip:
                // The back stack is popped before the home activity starts.
                getFragmentManager().popBackStack();
                Intent intent = new Intent(getActivity(), HTVHomeActivity.class);
                intent.putExtra("defaultPub", defaultPub);
                startActivity(intent);
                // The current activity is finished after the home activity starts, so Back does
                // not return here.
                getActivity().finish();
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        savedInstanceAvailable = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        savedInstanceAvailable = true;
    }

    private void getPublishers() {
        // Nothing is sent with no network, or when there is no stored user or user id.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        if (HTVUser.getUser() == null || HTVUser.getUser().getId() == null) {
            return;
        }
        HTVPublisher publisher = new HTVPublisher();
        // The body is form style. For a user id "42" it reads "user_id=42&platform=1".
        publisher.setRequestBody("".
                concat("user_id=").
                concat(HTVUser.getUser().getId())
                .concat("&platform=1"));
        publisher.setRequestManager(this);
        publisher.execute(getActivity());
    }

    private void loadHTVLinkRewardsPlatformFragment() {
        // The activity's support fragment manager shows the dialog. Making this fragment the
        // target lets the dialog report back through onActivityResult with request code 1.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        HTVLinkRewardsPlatformFragment linkRewardsPlatformFragment = new HTVLinkRewardsPlatformFragment();
        linkRewardsPlatformFragment.setTargetFragment(this, 1);
        linkRewardsPlatformFragment.show(fragmentManager, HTVLinkRewardsPlatformFragment.CLASS_TAG);
    }



    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }


    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Any completed request, successful or not, clears the flag and hides the host's progress.
        // The cast requires an HTVBaseActivity host.
        inProgress = false;
        ((HTVBaseActivity) getActivity()).setProgressVisibility(inProgress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including those from the link dialog, are only passed on to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
