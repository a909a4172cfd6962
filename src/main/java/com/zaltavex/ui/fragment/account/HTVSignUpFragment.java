/*
 * Checks the sign-up fields, posts them through an HTVUser request and handles the reply in
 * onWebRequestPostExecute; on success, onSignUpDone stores the credentials and moves the host on.
 * pendingUserName and pendingPassword keep the submitted values from signUpAction until the reply
 * arrives. inProgress, set through setProgressVisibility, blocks a second submit in the meantime.
 * Under HTVHomeActivity the next step is to refresh its data and open the link-account screen.
 * Under any other host, a login fragment found by tag finishes the flow, or else the home screen
 * is started.
 */
package com.zaltavex.ui.fragment.account;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.listner.APIProgressListener;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.activity.HTVLoginSignUpActivity;

import java.net.HttpURLConnection;

import tv.brid.sdk.base.Utils;

/**
 * Sign-up screen: username, email and password, sent through HTVUser to
 * https://streamsite.example/api/user.php?method=signup (same request setup as the login). The
 * reply has the login's shape, so a successful sign-up also logs the user in: the "login"
 * preference is stored, and the host is told as after a login (the login screen underneath, if
 * any, closes and tells its listener; HTVLoginSignUpActivity is replaced by the home screen).
 */
public class HTVSignUpFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, IWebRequest {
    public static final String CLASS_TAG = HTVSignUpFragment.class.getSimpleName();
    private static final String SIGN_UP_URL = "https://streamsite.example/api/user.php?method=signup";
    /**
     * This is checked against the raw, untrimmed length, so a 5-character password is rejected and
     * a 6-character one passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private boolean inProgress;
    /**
     * These hold the values sent in signUpAction, so the login preference saved later matches what
     * the server accepted.
     */
    private String pendingUserName;
    private String pendingPassword;

    public HTVSignUpFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_sign_up, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        // The title is set for the two known host types; any other host keeps its own.
        if (activity instanceof HTVHomeActivity) {
            ((HTVHomeActivity) activity).setTitle("Sign Up");
        } else if (activity instanceof HTVLoginSignUpActivity) {
            ((HTVLoginSignUpActivity) activity).setTitle("Sign Up");
        }
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        ((TextView) view.findViewById(R.id.tv_sign_up_title)).setTypeface(robotoMedium);
        EditText inputUserName = (EditText) view.findViewById(R.id.input_username);
        EditText inputEmail = (EditText) view.findViewById(R.id.input_email);
        EditText inputPassword = (EditText) view.findViewById(R.id.input_password);
        Button btnSignUp = (Button) view.findViewById(R.id.btn_sign_up);
        TextView tvLogin = (TextView) view.findViewById(R.id.tv_login);

        inputUserName.setTypeface(robotoRegular);
        inputEmail.setTypeface(robotoRegular);
        inputPassword.setTypeface(robotoRegular);
        tvLogin.setTypeface(robotoRegular);
        btnSignUp.setTypeface(helveticaNeue);

        inputUserName.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_username)));
        inputEmail.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_email)));
        inputPassword.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_password)));
        inputPassword.setOnEditorActionListener(this);
        btnSignUp.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The Done key on the password field submits the form; returning false leaves the event
        // unconsumed, so the keyboard's own handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signUpAction();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // While a request runs, every tap is ignored, including the login link.
        if (inProgress) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_sign_up) {
            if (getActivity() instanceof HTVBaseActivity) {
                ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
            }
            signUpAction();
        } else if (id == R.id.tv_login) {
            openLogin();
        }
    }

    /** Back to the login screen: it is underneath when it opened this one. */
    private void openLogin() {
        FragmentManager fragmentManager = getParentFragmentManager();
        // When the back stack has an entry, popping it returns to the screen underneath; otherwise
        // a new login screen is loaded through the host's loadFragment.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else if (getActivity() instanceof HTVBaseActivity) {
            ((HTVBaseActivity) getActivity()).loadFragment(false, new HTVLoginFragment(), HTVLoginFragment.CLASS_TAG);
        }
    }

    private void signUpAction() {
        // The guard is repeated here because this method is also reached from the Done key, which
        // skips onClick's check.
        if (inProgress || getView() == null) {
            return;
        }
        View view = getView();
        String userName = ((EditText) view.findViewById(R.id.input_username)).getText().toString().trim();
        String email = ((EditText) view.findViewById(R.id.input_email)).getText().toString().trim();
        // The password is not trimmed, so spaces count toward the minimum length and are sent as
        // typed.
        String password = ((EditText) view.findViewById(R.id.input_password)).getText().toString();
        TextInputLayout userNameLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username);
        TextInputLayout emailLayout = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        TextInputLayout passwordLayout = (TextInputLayout) view.findViewById(R.id.input_layout_password);

        // The checks run in order (username, email present, email format, password length), and
        // the first one that fails shows its error and focuses its field. For example, with an
        // empty username and a bad email, only the username error appears.
        if (userName.isEmpty()) {
            userNameLayout.setError(getString(R.string.username_required));
            view.findViewById(R.id.input_username).requestFocus();
            return;
        }
        userNameLayout.setErrorEnabled(false);
        if (email.isEmpty()) {
            emailLayout.setError(getString(R.string.enter_email_address));
            view.findViewById(R.id.input_email).requestFocus();
            return;
        }
        if (!HTVForgotPasswordFragment.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.invalid_email_address));
            view.findViewById(R.id.input_email).requestFocus();
            return;
        }
        emailLayout.setErrorEnabled(false);
        if (password.length() < MIN_PASSWORD_LENGTH) {
            passwordLayout.setError("The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
            view.findViewById(R.id.input_password).requestFocus();
            return;
        }
        passwordLayout.setErrorEnabled(false);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        // These are stored before the request starts, for use when a successful reply comes back.
        pendingUserName = userName;
        pendingPassword = password;
        setProgressVisibility(true);

        // Same request as the login's (HTVUser: POST, form header), on the sign-up method.
        HTVUser htvUser = new HTVUser();
        htvUser.setBaseUrl(SIGN_UP_URL);
        htvUser.setEmail(email);
        htvUser.setPassword(password);
        // The body is built from form-style name=value pairs, each value passed through
        // Utils.encodeString.
        htvUser.setRequestBody("username=" + Utils.encodeString(userName)
                + "&password=" + Utils.encodeString(password)
                + "&email=" + Utils.encodeString(email)
                + "&platform=1");
        htvUser.setRequestManager(this);
        htvUser.execute(getContext());
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Progress is switched off before the isAdded check, so the host's indicator is cleared
        // even when this fragment is gone.
        setProgressVisibility(false);
        if (!isAdded() || !(request instanceof HTVUser)) {
            return;
        }
        if (request.isTimeout()) {
            Utility.showAlert(getContext(), "Error", getString(R.string.request_time_out));
            return;
        }
        HTVUser user = (HTVUser) request;
        String status = user.getS_status();
        // Failures are checked in order: HTTP failure, then a status of "error" (in any case),
        // then a missing user id. For the last two, the server's data text is used as the alert
        // when it is present. Only a reply that passes all three is treated as a successful
        // sign-up.
        if (request.getResponse() == null || request.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK) {
            Utility.showAlert(getContext(), "Error", "Unable to create your account right now. Please try again.");
        } else if (status != null && status.equalsIgnoreCase("error")) {
            Utility.showAlert(getContext(), "Error", Utility.isEmpty(user.getData()) ? "Unable to create your account." : user.getData());
        } else if (Utility.isEmpty(user.getId())) {
            Utility.showAlert(getContext(), "Error", Utility.isEmpty(user.getData()) ? "Unable to create your account right now. Please try again." : user.getData());
        } else {
            onSignUpDone(user.getData());
        }
    }

    /**
     * HTVUser already made the new account the current user; store the login and tell the host.
     */
    private void onSignUpDone(String message) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The stored login uses the values kept from signUpAction, not fields read back from the
        // reply.
        HTVLoginFragment.saveLoginPreference(activity, pendingUserName, pendingPassword);
        HTVLoginFragment.sendFingerprint(activity.getApplicationContext());
        if (!Utility.isEmpty(message)) {
            Utility.showMessage(activity, message);
        }
        if (activity instanceof HTVHomeActivity) {
            HTVHomeActivity homeActivity = (HTVHomeActivity) activity;
            // Under the home screen, the publisher list and the earned points are requested again
            // for the new account.
            homeActivity.getPublishers();
            homeActivity.getEarningPointsFromServer();
            homeActivity.hideSoftKeyBoard();
            FragmentManager fragmentManager = getParentFragmentManager();
            // Once the state is saved no fragment can be changed, so after the refresh the flow
            // stops here: nothing is popped and no link screen opens.
            if (fragmentManager.isStateSaved()) {
                return;
            }
            if (fragmentManager.getBackStackEntryCount() > 0) {
                // The top entry is popped synchronously, so the lookup and loadFragment below see
                // the updated back stack.
                fragmentManager.popBackStackImmediate();
            }
            // The login screen that opened this one closes too, and tells its listener.
            Fragment login = fragmentManager.findFragmentByTag(HTVLoginFragment.CLASS_TAG);
            if (login instanceof HTVLoginFragment && login.isAdded()) {
                ((HTVLoginFragment) login).completeLogin();
            }
            // A new account is asked to link its rewards platform.
            HTVLinkActFragment linkActFragment = new HTVLinkActFragment();
            Bundle args = new Bundle();
            // The id passed under "Id" comes from the current user held by HTVUser, not from the
            // request object.
            args.putString("Id", HTVUser.getUser().getId());
            linkActFragment.setArguments(args);
            homeActivity.loadFragment(true, linkActFragment, HTVLinkActFragment.CLASS_TAG);
        } else {
            // Outside the home screen, an attached login fragment finishes the flow itself;
            // without one, the home screen is started and this activity finishes.
            Fragment login = getParentFragmentManager().findFragmentByTag(HTVLoginFragment.CLASS_TAG);
            if (login instanceof HTVLoginFragment && login.getActivity() != null) {
                // Tells its listener and opens the home screen.
                ((HTVLoginFragment) login).completeLogin();
            } else {
                Intent intent = new Intent(activity, HTVHomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HTVHomeActivity in the task
                // instead of stacking a second one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    private void setProgressVisibility(boolean show) {
        inProgress = show;
        FragmentActivity activity = getActivity();
        if (activity instanceof APIProgressListener) {
            ((APIProgressListener) activity).inProgress(show);
        }
        if (getView() == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // Only the text fields are disabled; the sign-up button and the login link are held off by
        // the inProgress flag.
        getView().findViewById(R.id.input_username).setEnabled(!show);
        getView().findViewById(R.id.input_email).setEnabled(!show);
        getView().findViewById(R.id.input_password).setEnabled(!show);
    }
}
