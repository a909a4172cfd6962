/*
 * The cross, a cancel (back or outside tap) and each row tap all end in closeLoginScreen, which
 * asks an attached HTVLoginFragment to finish through completeLogin. Only a row tap then goes
 * further: menuTitle maps the row's view id to a HTVHomeActivity menu title, and onCategorySelect
 * opens that entry. Every path dismisses the dialog before the login screen is closed.
 */
package com.zaltavex.ui.fragment.account;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zaltavex.R;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

/**
 * Shown after a social sign-up (HTVUserNameFragment): the account's destinations, each opening the
 * home screen's menu entry of the same title (HTVHomeActivity.onCategorySelect). Leaving this
 * dialog also closes the login screen the sign-up started from, which tells its listener.
 */
public class HTVAccountOptionListFragment extends DialogFragmentEx implements View.OnClickListener {
    public static final String CLASS_TAG = HTVAccountOptionListFragment.class.getSimpleName();

    public HTVAccountOptionListFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_account_option_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.cross));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is read before dismiss(), so closeLoginScreen still gets it however the
                // dismissal detaches this dialog.
                FragmentActivity activity = getActivity();
                dismiss();
                closeLoginScreen(activity);
            }
        });
        ((TextView) view.findViewById(R.id.toolbar_title)).setTypeface(robotoMedium);
        ((TextView) view.findViewById(R.id.tv_account_created)).setTypeface(robotoRegular);

        // All five rows share this fragment as click listener. Each id here needs a branch in
        // menuTitle, or a tap on that row only closes the dialog and the login screen.
        int[] rows = {R.id.tv_option_subscriptions, R.id.tv_option_loyalty, R.id.tv_option_earnings,
                R.id.tv_option_link_account, R.id.tv_option_logout};
        for (int row : rows) {
            TextView textView = (TextView) view.findViewById(row);
            textView.setTypeface(robotoRegular);
            textView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The order matters: the title is resolved, the dialog dismissed and the login screen
        // popped, and only then is the menu entry opened over the restored home view. For example,
        // tv_option_loyalty yields MENU_LOYALTY, which reaches onCategorySelect after the login
        // fragment is gone.
        String title = menuTitle(view.getId());
        FragmentActivity activity = getActivity();
        dismiss();
        closeLoginScreen(activity);
        if (title != null && activity instanceof HTVHomeActivity) {
            ((HTVHomeActivity) activity).onCategorySelect(title);
        }
    }

    /**
     * Returns null for any id not listed, which onClick treats as "close without opening a menu
     * entry".
     */
    private static String menuTitle(int id) {
        if (id == R.id.tv_option_subscriptions) {
            return HTVHomeActivity.MENU_SUBSCRIPTIONS;
        } else if (id == R.id.tv_option_loyalty) {
            return HTVHomeActivity.MENU_LOYALTY;
        } else if (id == R.id.tv_option_earnings) {
            return HTVHomeActivity.MENU_EARNINGS;
        } else if (id == R.id.tv_option_link_account) {
            return HTVHomeActivity.MENU_LINK_ACCOUNT;
        } else if (id == R.id.tv_option_logout) {
            return HTVHomeActivity.MENU_LOGOUT;
        }
        return null;
    }

    /**
     * Back or an outside tap closes the login screen the same way the cross does, but opens no
     * menu entry.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        closeLoginScreen(getActivity());
    }

    /**
     * The user now has an account, so the login screen underneath (if the sign-up started there)
     * closes and replays its listener's pending task.
     */
    private static void closeLoginScreen(FragmentActivity activity) {
        // Outside HTVHomeActivity no login fragment is looked up. Once the manager has saved its
        // state, the whole close is skipped, the listener's notification included.
        if (!(activity instanceof HTVHomeActivity) || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Fragment login = activity.getSupportFragmentManager().findFragmentByTag(HTVLoginFragment.CLASS_TAG);
        // A fragment found by tag may already be on its way out; isAdded limits the call to a
        // login screen that is still attached.
        if (login instanceof HTVLoginFragment && login.isAdded()) {
            ((HTVLoginFragment) login).completeLogin();
        }
    }
}
