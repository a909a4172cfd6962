/*
 * Handles three ways in. A password login sends HTVUser. The Google route gets an account from
 * SignInStandIn and sends HTVSocialLogin, or opens the username chooser when the server does not
 * report success. Links that need HTVHomeActivity first move the screen there through
 * openLoginInHome. Both replies land in onWebRequestPostExecute, which tells them apart by request
 * type; success runs onLoginDone and then completeLogin, which closes the screen according to its
 * host. The pending fields carry request data to the reply. The static helpers, shared with
 * HTVSignUpFragment, store the login preference and send the device fingerprint, fetching the
 * public IP first when it is unknown.
 */
package com.zaltavex.ui.fragment.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import com.global.utility.AppConstants;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.Utils.AppPref;
import com.zaltavex.Utils.DeviceUuidFactory;
import com.zaltavex.listner.APIProgressListener;
import com.zaltavex.listner.LoginSuccessListner;
import com.zaltavex.model.HTVGetPublicIp;
import com.zaltavex.model.HTVSocialLogin;
import com.zaltavex.model.HTVUser;
import com.zaltavex.signin.SignInStandIn;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.activity.HTVLoginSignUpActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

import tv.brid.sdk.base.Utils;

/**
 * Login screen (username or email + password, through HTVUser), with links to the forgot
 * password dialog, the sign-up screen and Google sign-in (or social sign-up through
 * HTVUserNameFragment when the Google account has no account here yet).
 * <p>
 * Hosted by HTVHomeActivity (loadLoginFragment, on the back stack) or by HTVLoginSignUpActivity.
 * On success the credentials are kept in the "login" preference that the splash screen's
 * auto-login reads, the listener is told, and the screen closes: popped off the back stack in
 * HTVHomeActivity, or the home screen is opened in place of HTVLoginSignUpActivity.
 */
public class HTVLoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener, IWebRequest {
    public static final String CLASS_TAG = HTVLoginFragment.class.getSimpleName();

    /**
     * completeLogin clears this before calling it, so each listener set here is told at most once.
     */
    private LoginSuccessListner loginSuccessListner;
    /**
     * Pre-fills the username field. It is also the fallback text for the forgot-password and
     * username screens when the view is gone.
     */
    private String email;
    private boolean inProgress;
    /** Credentials of the login request in flight, stored in the "login" preference on success. */
    private String pendingUserName;
    private String pendingPassword;
    /** Google account of the social login request in flight. */
    private SignInStandIn.Account pendingSocialAccount;

    public HTVLoginFragment() {
    }

    public void setLoginSuccessListner(LoginSuccessListner loginSuccessListner) {
        this.loginSuccessListner = loginSuccessListner;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            email = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_login, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity instanceof HTVHomeActivity) {
            ((HTVHomeActivity) activity).setTitle("Log In");
        } else if (activity instanceof HTVLoginSignUpActivity) {
            ((HTVLoginSignUpActivity) activity).setTitle("Log In");
        }
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        ((TextView) view.findViewById(R.id.tv_login_title)).setTypeface(robotoMedium);
        EditText inputUserName = (EditText) view.findViewById(R.id.input_username);
        EditText inputPassword = (EditText) view.findViewById(R.id.input_password);
        TextView tvForgotPassword = (TextView) view.findViewById(R.id.tv_forgot_password);
        TextView tvSignUp = (TextView) view.findViewById(R.id.tv_sign_up);
        Button btnLogin = (Button) view.findViewById(R.id.btn_login);
        Button btnGoogle = (Button) view.findViewById(R.id.btn_google_sign_in);

        inputUserName.setTypeface(robotoRegular);
        inputPassword.setTypeface(robotoRegular);
        tvForgotPassword.setTypeface(robotoRegular);
        tvSignUp.setTypeface(robotoRegular);
        btnLogin.setTypeface(helveticaNeue);
        btnGoogle.setTypeface(helveticaNeue);

        inputUserName.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_username)));
        inputPassword.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_password)));
        inputPassword.setOnEditorActionListener(this);
        btnLogin.setOnClickListener(this);
        btnGoogle.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);

        // The caret goes to the end of the pre-filled text.
        if (!Utility.isEmpty(email)) {
            inputUserName.setText(email);
            inputUserName.setSelection(inputUserName.getText().length());
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Unlike onClick, this path has no inProgress check of its own; loginAction does that
        // check. Returning false keeps the TextView's default Done handling, which hides the
        // keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginAction();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // While a request runs, all four buttons are ignored, forgot-password and sign-up
        // included.
        if (inProgress) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_login) {
            hideKeyBoard(view);
            loginAction();
        } else if (id == R.id.tv_forgot_password) {
            openForgotPassword();
        } else if (id == R.id.tv_sign_up) {
            openSignUp();
        } else if (id == R.id.btn_google_sign_in) {
            googleSignIn();
        }
    }

    // ------------------------------------------------------------------ login

    private void loginAction() {
        // Also guards the IME path, which reaches here without onClick's check.
        if (inProgress || getView() == null) {
            return;
        }
        View view = getView();
        String userName = ((EditText) view.findViewById(R.id.input_username)).getText().toString().trim();
        // Unlike the username, the password is not trimmed, so spaces count as part of it.
        String password = ((EditText) view.findViewById(R.id.input_password)).getText().toString();
        TextInputLayout userNameLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username);
        TextInputLayout passwordLayout = (TextInputLayout) view.findViewById(R.id.input_layout_password);
        if (userName.isEmpty()) {
            userNameLayout.setError("Please enter your username or email.");
            view.findViewById(R.id.input_username).requestFocus();
            return;
        }
        // Each error is cleared as its check passes, so at most one field shows an error at a
        // time.
        userNameLayout.setErrorEnabled(false);
        if (password.isEmpty()) {
            passwordLayout.setError("Please enter your password.");
            view.findViewById(R.id.input_password).requestFocus();
            return;
        }
        passwordLayout.setErrorEnabled(false);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        // Kept here because saveLoginPreference runs only in the reply, and only on success.
        pendingUserName = userName;
        pendingPassword = password;
        setProgressVisibility(true);

        // HTVUser's own request setup: POST, form header, https://streamsite.example/api/user.php?method=login
        HTVUser htvUser = new HTVUser();
        htvUser.setEmail(userName);
        htvUser.setPassword(password);
        // Both user values are encoded with Utils.encodeString; platform is always 1.
        htvUser.setRequestBody("username=" + Utils.encodeString(userName) + "&password=" + Utils.encodeString(password) + "&platform=1");
        htvUser.setRequestManager(this);
        htvUser.execute(getContext());
    }

    // ------------------------------------------------------------------ links

    private void openForgotPassword() {
        // The text typed now takes precedence over the argument email, which is used only when the
        // view is gone.
        String typed = getView() == null ? email
                : ((EditText) getView().findViewById(R.id.input_username)).getText().toString().trim();
        FragmentActivity activity = getActivity();
        if (activity instanceof HTVHomeActivity) {
            HTVForgotPasswordFragment forgotPasswordFragment = new HTVForgotPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("email", typed);
            forgotPasswordFragment.setArguments(bundle);
            // Shown as a dialog in the same fragment manager as this screen.
            forgotPasswordFragment.show(getParentFragmentManager(), HTVForgotPasswordFragment.CLASS_TAG);
        } else {
            // The forgot-password dialog only works inside HTVHomeActivity (it casts its host),
            // so the login moves there first.
            openLoginInHome(typed);
        }
    }

    private void openSignUp() {
        FragmentActivity activity = getActivity();
        // Outside an HTVBaseActivity host the link does nothing.
        if (activity instanceof HTVBaseActivity) {
            ((HTVBaseActivity) activity).loadFragment(true, new HTVSignUpFragment(), HTVSignUpFragment.CLASS_TAG);
        }
    }

    private void openLoginInHome(String typedEmail) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The extras isLogin and email carry the login request and the typed text into
        // HTVHomeActivity. CLEAR_TOP plus finish() leaves that activity in place of the current
        // host.
        Intent intent = new Intent(activity, HTVHomeActivity.class);
        intent.putExtra("isLogin", true);
        intent.putExtra("email", typedEmail);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    // ------------------------------------------------------------------ Google sign-in

    private void googleSignIn() {
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        // Kept until the reply, so an unsuccessful social login can open the username chooser with
        // this account.
        pendingSocialAccount = SignInStandIn.signIn(getContext());
        // The fingerprint sent after a social sign-up (saveFP) needs the public IP.
        fetchPublicIp(getContext().getApplicationContext());
        setProgressVisibility(true);
        // The server request carries only the account's id token and SignInStandIn.TYPE.
        HTVSocialLogin socialLogin = new HTVSocialLogin(pendingSocialAccount.getIdToken(), SignInStandIn.TYPE);
        socialLogin.setRequestManager(this);
        socialLogin.execute(getContext());
    }

    /**
     * The Google account has no account here yet: choose a username (social sign-up).
     */
    private void openUserNameFragment(SignInStandIn.Account account) {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof HTVHomeActivity)) {
            // HTVUserNameFragment casts its host to HTVHomeActivity.
            openLoginInHome(email);
            return;
        }
        // Keys are those HTVUserNameFragment reads from "fb_response". A JSONException is only
        // logged, so the dialog may receive a partial profile.
        JSONObject profile = new JSONObject();
        try {
            profile.put("first_name", account.getGivenName());
            profile.put("last_name", account.getFamilyName());
            profile.put("email", account.getEmail());
            profile.put("id", account.getId());
            // A local picture, so the dialog does not fetch the Facebook Graph fallback.
            profile.put("picture", "android.resource://" + activity.getPackageName() + "/" + R.drawable.splash_logo);
        } catch (JSONException e) {
            Log.d(CLASS_TAG, e.toString());
        }
        HTVUserNameFragment userNameFragment = new HTVUserNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fb_response", profile.toString());
        // The token and type go along so the chooser can finish the social sign-up itself.
        bundle.putString("token", account.getIdToken());
        bundle.putString("type", SignInStandIn.TYPE);
        userNameFragment.setArguments(bundle);
        userNameFragment.show(getParentFragmentManager(), HTVUserNameFragment.CLASS_TAG);
    }

    // ------------------------------------------------------------------ replies

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Progress is cleared first for every reply, even when this screen is detached, so the
        // host's APIProgressListener always hears false.
        setProgressVisibility(false);
        if (!isAdded() || request == null) {
            return;
        }
        if (request.isTimeout()) {
            Utility.showAlert(getContext(), "Error", getString(R.string.request_time_out));
            return;
        }
        // Computed once and used for both request types.
        boolean ok = request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK;
        if (request instanceof HTVUser) {
            HTVUser user = (HTVUser) request;
            // For a password login, outcomes are checked in this order: no HTTP 200, then status
            // "error" (the server's data text, else "Invalid username or password."), then a
            // missing user id, else success. For example, a 200 reply with status "error" and
            // empty data shows "Invalid username or password.".
            String status = user.getS_status();
            if (!ok) {
                Utility.showAlert(getContext(), "Error", "Unable to log in right now. Please try again.");
            } else if (status != null && status.equalsIgnoreCase("error")) {
                Utility.showAlert(getContext(), "Error", Utility.isEmpty(user.getData()) ? "Invalid username or password." : user.getData());
            } else if (Utility.isEmpty(user.getId())) {
                Utility.showAlert(getContext(), "Error", Utility.isEmpty(user.getData()) ? "Unable to log in right now. Please try again." : user.getData());
            } else {
                // Stores the credentials captured when the request was sent, and only after every
                // check has passed.
                saveLoginPreference(getContext(), pendingUserName, pendingPassword);
                onLoginDone(user.getData());
            }
        } else if (request instanceof HTVSocialLogin) {
            HTVSocialLogin socialLogin = (HTVSocialLogin) request;
            if (!ok) {
                Utility.showAlert(getContext(), "Error", "Unable to sign in with Google right now. Please try again.");
            } else if ("success".equalsIgnoreCase(socialLogin.s_status)) {
                // HTVSocialLogin made the user current and saved the "social_login" preference; a
                // stale password login must not win over it at the next start.
                AppPref.getInstance(getContext().getApplicationContext()).clearValue("login");
                onLoginDone(socialLogin.data);
            } else if (pendingSocialAccount != null) {
                openUserNameFragment(pendingSocialAccount);
            }
        }
    }

    /**
     * Common end of a successful login: send the device fingerprint, refresh the host's user data
     * and close.
     */
    private void onLoginDone(String message) {
        // With no activity the close is skipped entirely and the listener stays set.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Does nothing when there is no current user; otherwise it may first fetch the public IP.
        sendFingerprint(activity.getApplicationContext());
        if (activity instanceof HTVHomeActivity) {
            ((HTVHomeActivity) activity).getPublishers();
            ((HTVHomeActivity) activity).getEarningPointsFromServer();
        }
        if (!Utility.isEmpty(message)) {
            Utility.showMessage(activity, message);
        }
        // Runs last, so the home refreshes are requested before this screen is popped.
        completeLogin();
    }

    /**
     * Closes the login screen and tells the listener. In HTVHomeActivity the screen is popped
     * first, so the listener's own view is back when it replays its pending task. Also called by
     * HTVSignUpFragment and HTVAccountOptionListFragment once the user got an account there.
     */
    void completeLogin() {
        // The listener is taken and cleared before closing, so a second call, from here or from
        // another fragment, notifies nobody.
        FragmentActivity activity = getActivity();
        LoginSuccessListner listener = loginSuccessListner;
        loginSuccessListner = null;
        if (activity instanceof HTVHomeActivity) {
            ((HTVBaseActivity) activity).hideSoftKeyBoard();
            FragmentManager fragmentManager = getParentFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                // With back-stack entries the top one is popped synchronously. Without any, this
                // fragment is removed with commitNow, also synchronous. After state is saved the
                // screen stays, but the listener is still told.
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStackImmediate();
                } else {
                    fragmentManager.beginTransaction().remove(this).commitNow();
                }
            }
            if (listener != null) {
                listener.isLoginSuccess(true);
            }
        } else {
            // For a non-home host, the listener is told first. The home activity then opens with
            // CLEAR_TOP and the current host finishes.
            if (listener != null) {
                listener.isLoginSuccess(true);
            }
            if (activity != null) {
                Intent intent = new Intent(activity, HTVHomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    // ------------------------------------------------------------------ helpers shared with HTVSignUpFragment

    /**
     * Stores {"username":..,"password":..} under "login", read back by the splash auto-login.
     */
    static void saveLoginPreference(Context context, String userName, String password) {
        // A null context stores nothing.
        if (context == null) {
            return;
        }
        try {
            JSONObject login = new JSONObject();
            login.put("username", userName);
            login.put("password", password);
            AppPref pref = AppPref.getInstance(context.getApplicationContext());
            pref.setValue("login", login.toString());
            // Clearing "social_login" mirrors the social path clearing "login", so only the latest
            // login kind remains stored.
            pref.clearValue("social_login");
        } catch (JSONException e) {
            Log.d(CLASS_TAG, e.toString());
        }
    }

    /** Fetches the public IP if unknown; the reply sets AppConstants.devicePublicIp. */
    static void fetchPublicIp(final Context appContext) {
        // Fetches only the IP and sends no fingerprint afterwards.
        fetchPublicIp(appContext, false);
    }

    /** Sends the device fingerprint (saveFP) for the logged-in user, fetching the IP first if needed. */
    static void sendFingerprint(final Context appContext) {
        if (appContext == null || HTVUser.getUser() == null) {
            return;
        }
        // With a known IP the fingerprint goes out at once; otherwise it waits for the IP reply.
        if (!Utility.isEmpty(AppConstants.devicePublicIp)) {
            sendFingerprintNow(appContext);
        } else {
            fetchPublicIp(appContext, true);
        }
    }

    private static void fetchPublicIp(final Context appContext, final boolean thenSendFingerprint) {
        // Also skipped without network, so sendFingerprint then sends nothing at all, because
        // there is no later retry here.
        if (appContext == null || !Utility.isEmpty(AppConstants.devicePublicIp)
                || !Utility.isNetworkAvailable(appContext)) {
            return;
        }
        HTVGetPublicIp publicIp = new HTVGetPublicIp();
        publicIp.setRequestManager(new IWebRequest() {
            @Override
            public void onWebRequestPreExecute(WebRequest request) {
            }

            @Override
            public void onWebRequestPostExecute(WebRequest request) {
                // The fingerprint is sent only when the caller asked for it and the reply actually
                // filled in devicePublicIp.
                if (thenSendFingerprint && !Utility.isEmpty(AppConstants.devicePublicIp)) {
                    sendFingerprintNow(appContext);
                }
            }

            @Override
            public void onWebRequestProgress(WebRequest request, int progress) {
            }
        });
        publicIp.execute(appContext);
    }

    private static void sendFingerprintNow(Context appContext) {
        try {
            new DeviceUuidFactory(appContext).sendUniqueFingerPrintDeviceId(appContext);
        } catch (RuntimeException e) {
            // DeviceUuidFactory throws when the device has no ANDROID_ID.
            Log.d(CLASS_TAG, e.toString());
        }
    }

    private void setProgressVisibility(boolean show) {
        // inProgress and the host's progress notice are updated before the view check, so both
        // still work after the view is destroyed.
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
        // Only the text fields are disabled; the buttons stay enabled and are guarded by
        // inProgress in onClick.
        getView().findViewById(R.id.input_username).setEnabled(!show);
        getView().findViewById(R.id.input_password).setEnabled(!show);
    }

    private void hideKeyBoard(View view) {
        // Outside an HTVBaseActivity host the keyboard is left as it is.
        if (getActivity() instanceof HTVBaseActivity) {
            ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
        }
    }
}
