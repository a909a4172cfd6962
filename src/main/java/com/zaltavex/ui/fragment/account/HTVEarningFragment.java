/*
 * Shows a full-screen dialog with the user's earnings and the logo of the currently selected
 * reward publisher. It also offers a way to switch publisher and a way to open the earnings
 * history in a browser. Each time it resumes, it redraws the logo from the linked publishers held
 * by the application object. If a network is available, it then asks the home activity to fetch
 * publishers again. Switching publisher opens a platform-switch dialog targeted back at this
 * fragment with request code 1, and any RESULT_OK result that comes back redraws the logo from the
 * application's current state.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.HTVApplication;
import com.zaltavex.R;
import com.zaltavex.Redeem.HTVPlatformSwitchFragment;
import com.zaltavex.model.HTVLinkedPublisher;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

import java.util.List;

public class HTVEarningFragment extends DialogFragmentEx implements View.OnClickListener, IWebRequest {
    public static final String CLASS_TAG = HTVEarningFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earning, container, false);
        init(view);
        setToolBarTitle(view);
        return view;
    }

    private void init(View view) {
        // Both clickable views are routed through this fragment's onClick, which dispatches by
        // view id. The two earnings counters below start at the fixed text "+0", and nothing else
        // in this fragment changes them.
        view.findViewById(R.id.switch_reward_provider).setOnClickListener(this);
        view.findViewById(R.id.view_complete_history).setOnClickListener(this);

        //set earnings
        ((TextView) view.findViewById(R.id.today_earnings)).setText("+0");
        ((TextView) view.findViewById(R.id.lifetime_earnings)).setText("+0");

    }

    private void setToolBarTitle(View view) {
        Typeface robotoMedium;
        // The font is loaded from the assets on every view creation.
        robotoMedium = Typeface.createFromAsset(getResources().getAssets(),
                "roboto_medium.ttf");
        // The toolbar becomes the host's support action bar, and its built-in title is blanked so
        // only the custom toolbar_title text shows. The casts assume the host is an
        // AppCompatActivity.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).

                getSupportActionBar().

                setTitle("");

        TextView toolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolBarTitle.setText("Loyalty Program Rewards");
        toolBarTitle.setTypeface(robotoMedium);
        toolbar.setNavigationIcon(getResources().

                getDrawable(R.drawable.cross));

        // The cross navigation icon closes this dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The exit animation style is applied to the dialog window once the host activity has been
        // created.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogExitAnimation;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The logo is drawn from the publisher list the application already holds. getPublishers
        // only starts a refresh through the home activity, so the order here means the first draw
        // uses the list as it was before that refresh.
        setData(getView());
        getPublishers();
    }

    private void setData(View view) {
        // Nothing is drawn before the view exists, or when the application has no linked publisher
        // list.
        if (view == null) {
            return;
        }
        List<HTVLinkedPublisher> pubs = HTVApplication.getInstance().getLinkedPublishers();
        if (pubs == null) {
            return;
        }
        // Each publisher whose id equals the application's default publisher id has its image path
        // appended to the site base URL, and that URL is loaded with Glide into selected_acc_icon.
        // If several match, they all load into the same view. If none match, the icon is left as
        // it was.
        for (HTVLinkedPublisher pub : pubs) {
            if (pub.getId().contentEquals(HTVApplication.getInstance().getDefaultPub())) {

                String url = pub.getImagePath();
                url = "https://rewards-site.example/" + url;
                Glide.with(getActivity())
                        .load(url)
                        .into(((ImageView) view.findViewById(R.id.selected_acc_icon)));
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Clicks on any other id are ignored.
        switch (view.getId()) {
            case R.id.switch_reward_provider:
                loadRewardProvidersFragment();
                break;
            case R.id.view_complete_history:
                loadViewHistoryFragment(view);
                break;
        }
    }

    private void setProgressVisibility(final boolean showProgress) {
        {
            HTVHomeActivity activity = (HTVHomeActivity) getActivity();
            if (activity != null) {
                activity.inProgress(showProgress);
                setProgressVisibility(showProgress);
            }
        }
        if (getView() == null)
            return;
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        if (showProgress)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    /**
     * The switch dialog receives the application's linked publishers and names this fragment as
     * target with request code 1, so its result arrives in onActivityResult below.
     */
    private void loadRewardProvidersFragment() {
        HTVApplication application = HTVApplication.getInstance();

        HTVPlatformSwitchFragment platformSwitchFragment = new HTVPlatformSwitchFragment();
        platformSwitchFragment.setPublishers(application.getLinkedPublishers());
        platformSwitchFragment.setTargetFragment(this, 1);
        platformSwitchFragment.show(getFragmentManager(), HTVPlatformSwitchFragment.CLASS_TAG);
    }

    /**
     * The keyboard is hidden, then the earnings history page is opened with ACTION_VIEW in
     * whatever app handles web links. The cast in hideKeyBoard requires an HTVBaseActivity host.
     */
    private void loadViewHistoryFragment(View view) {

        hideKeyBoard(view);

        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://rewards-site.example/earnings.php")));
    }

    private void hideKeyBoard(View view) {
        ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
    }

    /**
     * With no network it shows a message and sends no request.
     */
    private void getPublishers() {
        // When a network is available, the request is delegated to the host, which must be an
        // HTVHomeActivity for the cast to succeed.
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
            return;
        }

        ((HTVHomeActivity) getActivity()).getPublishers();
    }

    /**
     * The three web-request callbacks are empty, because this fragment sends no request that
     * reports back to it.
     */
    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {

    }

    /**
     * Any RESULT_OK result redraws the logo, whatever its request code. Other result codes change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setData(getView());
        }
    }
}
