/*
 * Provides the shared base screen for the app's activities. It sets the base layout and progress
 * bar, decides once per fresh start whether the device is a tablet, locks phones to portrait, and
 * keeps a connectivity receiver registered while the activity is in the foreground. Subclasses
 * swap fragments in the fragment container and hide the keyboard. They can also show a busy state
 * that both shows the progress bar and covers the screen with an overlay dialog that blocks input.
 */
package com.zaltavex.ui.activity;

import android.app.Dialog;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.listner.HTVConnectivityChangeReceiver;
import com.zaltavex.listner.HTVConnectivityListener;
import com.zaltavex.ui.fragment.account.HTVLinkActFragment;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.account.HTVNeedRewardAccountFragment;
import com.zaltavex.ui.fragment.account.HTVSignUpFragment;

/**
 * BaseActivity class
 **/
public class HTVBaseActivity extends AppCompatActivity implements HTVConnectivityListener {

    /**
     * Static, so the value survives activity recreation. It is only computed when onCreate runs
     * without saved state.
     */
    public static boolean isTablet;
    public ProgressBar progressBar;
    private Dialog overlayDialog;
    private HTVConnectivityChangeReceiver connectivityChangeReceiver;

    @Override
    protected void onResume() {
        super.onResume();
        // A new overlay dialog and receiver are created on every resume. allowUserInput depends on
        // this dialog, so it must not be called before the first onResume.
        overlayDialog = new Dialog(this, android.R.style.Theme_Panel);
        connectivityChangeReceiver = new HTVConnectivityChangeReceiver(this, getApplicationContext());
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here balances the registration in onResume, so the receiver is registered
        // only while the activity is in the foreground.
        unregisterReceiver(connectivityChangeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htv_base_activity);
        progressBar = findViewById(R.id.progressbar);
        // On recreation the tablet flag and the orientation are not computed again; the static
        // value from the first start is kept.
        if (null != savedInstanceState) return;
        isTablet = isDeviceIsTablet();
        // Stored as the text "true" or "false" under the Tablet key.
        AppPref.getInstance(getApplicationContext()).setValue("Tablet", String.valueOf(isTablet));
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean isDeviceIsTablet() {
        // Masks out the screen size bits. Large and extra-large screens count as tablets; normal
        // and small screens do not.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public boolean isTablet() {
        return isTablet;
    }

    /**
     * No connection.
     */
    @Override
    public void onNoConnection() {

    }

    /**
     * No proxy detected.
     */
    @Override
    public void noProxyDetected() {

    }

    /**
     * Handle proxy.
     */
    @Override
    public void handleProxy() {

    }

    /**
     * Hide soft key board.
     */
    public void hideSoftKeyBoard() {

        // Sets the window to keep the keyboard hidden, then also hides it from the focused view if
        // there is one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            }
        }
    }

    /**
     * Util function to hide keyboard
     *
     * @param view the view
     */
    public void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Removes all Fragments from backstack.
     */
    public void removeAllFragments() {

        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the back stack count does not fall during the loop
        // and one pop is queued per entry.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();

        }

    }

    /**
     * Loads the fragments.
     *
     * @param isAddToBackStack if true it will add current fragment to backstack.
     * @param fragment         the fragment
     * @param tag              tag for fragment
     */
    public void loadFragment(boolean isAddToBackStack, Fragment fragment, String tag) {


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The login, sign-up, link-account and reward-account screens slide up on entry with no
        // exit animation. Any other fragment is swapped in without a custom animation.
        if (fragment instanceof HTVLoginFragment) {
            transaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }

        if (fragment instanceof HTVSignUpFragment) {
            transaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }

        if (fragment instanceof HTVLinkActFragment) {
            transaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }
        if (fragment instanceof HTVNeedRewardAccountFragment) {
            transaction.setCustomAnimations(R.anim.slide_up_animation, 0);
        }
        transaction.replace(R.id.fragment_container, fragment, tag);
        if (isAddToBackStack) transaction.addToBackStack(null);
        // Allowing state loss lets this commit run even after the activity state has been saved,
        // where commit() would throw.
        transaction.commitAllowingStateLoss();
    }


    public void loadFragmentWithAnimation(boolean isAddToBackStack, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out);
        transaction.replace(R.id.fragment_container, fragment, tag);
        if (isAddToBackStack) transaction.addToBackStack(null);
        // Unlike loadFragment, this uses commit(), which throws if it is called after the activity
        // state is saved.
        transaction.commit();
    }


    /**
     * Manage progress visibility.
     *
     * @param visible the visible
     */
    public void setProgressVisibility(boolean visible) {
        // The overlay is toggled before the null check, so input is blocked even when no progress
        // bar was found.
        allowUserInput(!visible);
        if (progressBar == null) return;
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Allow user input.
     *
     * @param allow the allow
     */
    public void allowUserInput(boolean allow) {
        if (!allow) {
            // The overlay is cancelable, so the back key can dismiss it and give input back to the
            // user.
            overlayDialog.setCancelable(true);
            overlayDialog.show();
        } else {
            overlayDialog.dismiss();
        }
    }

    /**
     * Exit application.
     */
    public void exitApplication() {

        finish();
    }
}
