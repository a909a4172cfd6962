/*
 * Hosts the account screens: on first creation it can first wipe the saved login when started with
 * a "logout" extra, then sets up a toolbar with a custom title and a cross icon, and adds the
 * login fragment. Back presses depend on two flags. While inProgress is true, as set through the
 * APIProgressListener callback, they are ignored. When exitApp is set, a second press within two
 * seconds closes the whole task. isPaused follows the pause and resume callbacks.
 */
package com.zaltavex.ui.activity;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.listner.APIProgressListener;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.fragment.account.HTVLoginFragment;
import com.zaltavex.ui.fragment.account.HTVSignUpFragment;

public class HTVLoginSignUpActivity extends HTVBaseActivity implements APIProgressListener {
    private Toolbar toolbar;
    public boolean isPaused = false;
    boolean doubleBackToExit = false;
    private boolean inProgress = false;

    private String email;

    private boolean exitApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any fragment is added, so the login screen never starts with the old user
        // still stored.
        if (getIntent().getBooleanExtra("logout", false)) onLogout();
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "roboto_medium.ttf");

        setContentView(R.layout.htv_login_signup_activity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setTypeface(typeface);
        setTitle("My Account");

        Drawable cross = ContextCompat.getDrawable(HTVLoginSignUpActivity.this, R.drawable.cross);
        toolbar.setNavigationIcon(cross);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                // Calls the superclass directly, skipping this class's override, so the cross
                // closes the screen even while a request is in progress or exitApp is set.
                HTVLoginSignUpActivity.super.onBackPressed();
            }
        });

        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            loadFragment(true);
        }
    }

    /**
     * This String overload is what setTitle("My Account") resolves to, not Activity's CharSequence
     * version. The logo shows only when the title is null or empty: "My Account" hides it, ""
     * shows it.
     */
    public void setTitle(String title) {
        TextView titleView = findViewById(R.id.toolbar_title);
        ImageView logoView = findViewById(R.id.title_icon);
        titleView.setText(title);
        if (title != null && !title.isEmpty()) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Clears the in-memory user first, then the stored "login" value that HTVMainActivity reads to
     * decide whether the user is logged in, and the saved user HTVUser.getUser() restores from.
     */
    public void onLogout() {
        resetUserData();
        AppPref appPref = AppPref.getInstance(getApplicationContext());
        appPref.clearValue("login");
        appPref.clearValue("SavedUser");
    }

    private void resetUserData() {
        HTVUser.setUser(null);
    }

    /**
     * Loads either the Login or the SignUp screen.
     *
     * @param login true for login and false for SignUp.
     */
    private void loadFragment(boolean login) {

        if (login) {
            loadLoginFragment();
        } else {
            loadSignUpFragment();
        }
    }

    /**
     * Adds the SignUp screen unless it is already present.
     */
    private void loadSignUpFragment() {
        // The tag lookup keeps a second SignUp screen from being added on top of one already
        // present.
        HTVSignUpFragment htvSignUpFragment = (HTVSignUpFragment) getSupportFragmentManager().findFragmentByTag(HTVSignUpFragment.CLASS_TAG);
        if (htvSignUpFragment == null) {
            htvSignUpFragment = new HTVSignUpFragment();
            loadFragment(false, htvSignUpFragment, HTVSignUpFragment.CLASS_TAG);
        }
    }

    /**
     * Adds the Login screen unless it is already present.
     */
    private void loadLoginFragment() {
        HTVLoginFragment htvLoginFragment = (HTVLoginFragment) getSupportFragmentManager().findFragmentByTag(HTVLoginFragment.CLASS_TAG);
        if (htvLoginFragment == null) {
            htvLoginFragment = new HTVLoginFragment();
            Bundle bundle = new Bundle();
            // Without an email the fragment still gets a bundle, just an empty one.
            if (email != null)
                bundle.putString("email", email);

            htvLoginFragment.setArguments(bundle);
            loadFragment(false, htvLoginFragment, HTVLoginFragment.CLASS_TAG);
        }
    }

    /**
     * Switches back presses from closing this screen to the double-press exit in exitApp().
     */
    public void setExitApplication(boolean exitApp) {
        this.exitApp = exitApp;
    }

    private void exitApp() {
        // Second press inside the window: finishAffinity() finishes this activity and those below
        // it in the task.
        if (doubleBackToExit) {
            finishAffinity();
            return;
        }

        this.doubleBackToExit = true;
        Toast.makeText(HTVLoginSignUpActivity.this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // The no-argument Handler posts to this thread's looper. Example: a press at 0 s shows the
        // toast, a press at 1.5 s exits, but a press at 2.5 s only shows the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExit = false;
            }
        }, 2000);
    }

    @Override
    public void onBackPressed() {
        // While a request runs, every back press is dropped, including the exit path.
        if (!inProgress) {
            if (exitApp) {
                exitApp();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();

    }

    @Override
    protected void onResume() {
        isPaused = false;
        super.onResume();

    }

    @Override
    public void inProgress(boolean isEnabled) {
        // Called with true when a request starts and false when it ends; it gates onBackPressed().
        this.inProgress = isEnabled;
    }
}
