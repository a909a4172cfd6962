/*
 * Shows a screen that tells the user a rewards account is needed and lets them open a partner's
 * site or go on to link an account. onCreateView inflates the layout and initView sets the fonts.
 * initView also hooks the link button to onClick and turns each usable entry of the host's
 * publisher list into a tappable text row. A tap on a row goes through openSite to a browser
 * intent. The button either has HTVHomeActivity swap in HTVHomeLinkActFragment or pops the parent
 * back stack. The publisher list is read once, while the view is being built, and no other state
 * is kept.
 */
package com.zaltavex.ui.fragment.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.home.HTVHomeLinkActFragment;

import java.util.List;

/**
 * Tells a user without a rewards account that one is needed to redeem points, lists the rewards
 * partners' sites (from the home screen's publisher list) and offers to link an account.
 */
public class HTVNeedRewardAccountFragment extends Fragment implements View.OnClickListener {
    public static final String CLASS_TAG = HTVNeedRewardAccountFragment.class.getSimpleName();

    public HTVNeedRewardAccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_need_reward_account, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the title is set again each time this screen comes back to
        // the front; hosts other than HTVHomeActivity keep their own title.
        if (getActivity() instanceof HTVHomeActivity) {
            HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
            homeActivity.setTitle("Rewards Account");
        }
    }

    private void initView(View view) {
        // The fonts are loaded from the app's assets each time the view is built; createFromAsset
        // throws if the named font file is not in the assets.
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        ((TextView) view.findViewById(R.id.tv_need_reward_account)).setTypeface(robotoMedium);
        ((TextView) view.findViewById(R.id.tv_need_reward_message)).setTypeface(robotoRegular);
        Button btnLinkAccount = (Button) view.findViewById(R.id.btn_link_account);
        btnLinkAccount.setTypeface(helveticaNeue);
        btnLinkAccount.setOnClickListener(this);

        LinearLayout siteList = (LinearLayout) view.findViewById(R.id.platform_site_list);
        // Only HTVHomeActivity supplies publishers; under any other host the list is null and no
        // rows are added.
        List<HTVPublisherData> publishers = getActivity() instanceof HTVHomeActivity
                ? ((HTVHomeActivity) getActivity()).getPublishersList() : null;
        if (publishers != null) {
            // This converts 12dp to pixels for the current screen density, for example 12 × 2.0 =
            // 24 px at density 2, and uses it as each row's top and bottom padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            for (final HTVPublisherData publisher : publishers) {
                // An entry is skipped unless it has both a URL and a name, because a row needs a
                // label and a place to open.
                if (Utility.isEmpty(publisher.getUrl()) || Utility.isEmpty(publisher.getPubname())) {
                    continue;
                }
                TextView row = new TextView(getContext());
                row.setText(publisher.getPubname());
                row.setTypeface(robotoRegular);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                row.setTextColor(ContextCompat.getColor(getContext(), R.color.color_button_color));
                row.setPadding(0, padding, 0, padding);
                // The listener captures the final loop variable, so each row opens its own
                // publisher's URL and not the last one's.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSite(publisher.getUrl());
                    }
                });
                siteList.addView(row);
            }
        }
        // The list container is hidden when no row was added, whether the host gave no list or
        // every entry was skipped.
        siteList.setVisibility(siteList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void openSite(String url) {
        String address = url.trim();
        if (!address.startsWith("http://") && !address.startsWith("https://")) {
            address = "https://" + address;
        }
        // An ACTION_VIEW intent that no installed app can handle throws ActivityNotFoundException;
        // here that is caught and shown as a short message.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        } catch (ActivityNotFoundException e) {
            Utility.showMessage(getContext(), "No browser found to open " + address);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the link button is registered with this listener, and this guard ignores any other
        // view.
        if (view.getId() != R.id.btn_link_account) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Under HTVHomeActivity the link screen is shown through changeFragment. Under any other
        // host, one back stack entry is popped if there is one; with no activity or an empty back
        // stack the tap does nothing.
        if (activity instanceof HTVHomeActivity) {
            ((HTVHomeActivity) activity).changeFragment(new HTVHomeLinkActFragment(), HTVHomeLinkActFragment.CLASS_TAG, true);
        } else if (activity != null && getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        }
    }
}
