/*
 * Finishes a social-network sign-up by asking the user for a username inside a dialog. onCreate
 * reads the social profile JSON, access token and site type from the arguments, and onCreateView
 * builds the profile header, the toolbar and the policy links. A tap on sign-up checks the
 * username and the policy checkbox, then sends an HTVSocialLogin request with this fragment as its
 * listener. The inProgress flag blocks repeat taps and is mirrored to the host activity, which
 * must be an HTVHomeActivity. When the reply comes back, onWebRequestPostExecute clears progress
 * and either shows an error dialog or replaces this dialog with the account option list.
 */
package com.zaltavex.ui.fragment.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.Utils.DeviceUuidFactory;
import com.zaltavex.model.HTVSocialLogin;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Acts as its own click, editor and web-request listener, so every network callback for the
 * sign-up request comes back to this instance.
 */
public class HTVUserNameFragment extends DialogFragmentEx implements View.OnClickListener, TextView.OnEditorActionListener,IWebRequest {
    /** Class Name For Logs */
    public static final String CLASS_TAG = HTVUserNameFragment.class.getSimpleName();
    /**
     * Set true when a request starts; cleared on no network, on timeout and on any reply. onClick
     * ignores taps while it is set.
     */
    private boolean inProgress;
    /** hold facebook response */
    private JSONObject fbObject;
    /** hold social access token */
    private String token;
    /** social site type */
    private  String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps fbObject, token, type and inProgress across configuration
        // changes, so the arguments are parsed only once.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (null != bundle) {
            try {
                 // If the profile string does not parse, fbObject stays null and setData skips the
                 // header, but token and type are still read below.
                 fbObject = new JSONObject(bundle.getString("fb_response"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            token = bundle.getString("token");
            type = bundle.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.htv_fragment_username, container, false);
        ((HTVBaseActivity) getActivity()).hideSoftKeyBoard();
        initView(view);
        setData(view);
        setToolBarTitle(view);
        return view;
    }

    private void setData(View view) {
        // The header is filled only when a profile was parsed and the fragment is attached,
        // because Glide needs the activity.
        if (null != fbObject && null != getActivity()) {
           final String firstName = fbObject.optString("first_name");
           final String lastName = fbObject.optString("last_name");
           final String email = fbObject.optString("email");
           String picture = fbObject.optString("picture");
            // With no picture field, a picture URL is built from the profile id with the normal
            // size requested.
            if (Utility.isEmpty(picture)) {
                picture = ("https://graph.facebook.com/" + fbObject.optString("id") + "/" + "picture?type=normal");
            }
            ((TextView) view.findViewById(R.id.user_name)).setText(firstName + " " + lastName);
            ((TextView) view.findViewById(R.id.email)).setText(email);
            // Image load errors are caught and logged so a bad picture cannot break view creation.
            try {
                Glide.with(getActivity())
                        .load(picture).apply(RequestOptions.circleCropTransform())
                        .into((ImageView) view.findViewById(R.id.user_image));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setToolBarTitle(View view) {
        // createFromAsset needs roboto_medium.ttf in the assets folder.
        Typeface font = Typeface.createFromAsset( getResources().getAssets(),"roboto_medium.ttf");
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolBarTitle.setText(R.string.create_account_title);
        toolBarTitle.setTypeface(font);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross));
        // The cross icon closes the dialog without sending any request.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Button btnSignUp = (Button) view.findViewById(R.id.btn_sign_up);
        TextInputLayout userNameLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username);
        EditText inputUserName = (EditText) view.findViewById(R.id.input_username);
        inputUserName.setTextColor(getResources().getColor(R.color.color_black));
        inputUserName.setTypeface(robotoRegular);
        btnSignUp.setTypeface(robotoRegular);
        btnSignUp.setOnClickListener(this);
        // Each edit clears the username error through resetUserNameError.
        inputUserName.addTextChangedListener(new EMTVTextWatcher(inputUserName));
        // API 24 and above use the fromHtml overload that takes a mode; older versions fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((TextView) view.findViewById(R.id.tv_create_account)).setText(Html.fromHtml(getString(R.string.creating_username), Html.FROM_HTML_MODE_LEGACY));
        } else {
            ((TextView) view.findViewById(R.id.tv_create_account)).setText(Html.fromHtml(getString(R.string.creating_username)));
        }

        ((CheckBox)view.findViewById(R.id.confirm_policy_checkbox)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Hides or shows the privacy error as soon as the box changes; validatePrivacyCheckBox
            // shows it again if sign-up is tried while it is unchecked.
            if (isChecked) {
                getView().findViewById(R.id.privacy_error).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.privacy_error).setVisibility(View.VISIBLE);
            }
        });
        TextView confirmPolicyTv = (TextView) view.findViewById(R.id.confirm_atleast13);
        String text = getString(R.string.confirm_atleast13);

        Spannable link = new SpannableString(text);
        // The link spans depend on the exact phrases "Privacy Policy" and "Terms of Service"
        // appearing in the confirm_atleast13 string.
        int indexPP = text.indexOf("Privacy Policy");
        // Opens the privacy page in an external browser through an ACTION_VIEW intent.
        ClickableSpan clickableSpanPP = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/privacypolicy.php"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The link is drawn without an underline in teal, rgb(0, 138, 172).
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(0, 138, 172));
            }
        };
        // The span covers exactly the 14-character phrase; for example, a phrase found at index 20
        // gives a span from 20 to 34.
        link.setSpan(clickableSpanPP, indexPP, indexPP + "Privacy Policy".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int indexToS = text.indexOf("Terms of Service");
        // Same behaviour as the privacy span, but opens the terms page.
        ClickableSpan clickableSpanToS = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/tos.php"));
                startActivity(browserIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(0, 138, 172));
            }
        };
        // "Terms of Service" is 16 characters, so a match at index 40 spans 40 to 56.
        link.setSpan(clickableSpanToS, indexToS, indexToS + "Terms of Service".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tap highlight uses the same teal as the links.
        confirmPolicyTv.setHighlightColor(Color.rgb(0, 138, 172));
        confirmPolicyTv.setText(link);
        // LinkMovementMethod is what routes touches to the ClickableSpans; without it the links
        // show but do nothing.
        confirmPolicyTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard Done action runs the same validation as the button. Returning false leaves
        // the default editor handling in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            signUp();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // While a request is pending, taps are dropped so only one sign-up request runs at a time.
        if (inProgress) {
            return;
        }
        if (v.getId() == R.id.btn_sign_up) {
            ((HTVBaseActivity) getActivity()).hideKeyBoard(v);
            signUp();
        }
    }

    /**
     * Holds the view it watches and switches on its id, so only the username field's changes clear
     * its error.
     */
    private class EMTVTextWatcher implements TextWatcher {
        private View view;
        private EMTVTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.input_username: {
                    resetUserNameError();
                }
            }
        }
    }
    /**
     * API Request For Social Login
     * @param accessToken social service access token
     * @param username user name
     * @param site social service site type
     * @param receiveNewsUpdate 1 to receive news letters, otherwise 0
     */
    private void  socialLoginAPIRequest(final String accessToken, final String username, final String site, final int receiveNewsUpdate) {
        // Progress is turned on before the network check, so a missing connection has to undo all
        // three steps: the flag, the spinner and the activity state.
        inProgress = true;
        setProgressVisibility(true);
        HTVHomeActivity activity = (HTVHomeActivity) getActivity();
        activity.inProgress(inProgress);
        // With no connection, a message is shown and no request is built.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            inProgress = false;
            setProgressVisibility(false);
            activity.inProgress(inProgress);
            return;
        }
        HTVSocialLogin socialLogin = new HTVSocialLogin(accessToken, username, site, receiveNewsUpdate);
        // Registers this fragment as the listener, so pre-execute, progress and post-execute
        // callbacks arrive here.
        socialLogin.setRequestManager(this);
        socialLogin.execute(getContext());
    }

    /**
     * Reads the username as typed and maps the newsletter checkbox to 1 or 0 for the request; the
     * token and type come from the arguments.
     */
    private void signUpAction() {
        // Bails out when the view is gone, since every value is read from it.
        if (getView() == null) {
            return;
        }
        String username = ((EditText) getView().findViewById(R.id.input_username)).getText().toString();
        int emailUpdate = (((CheckBox) getView().findViewById(R.id.receive_email_checkbox)).isChecked()) ? 1 : 0;
        boolean confirmPolicy = ((CheckBox) getView().findViewById(R.id.confirm_policy_checkbox)).isChecked();
        socialLoginAPIRequest(token, username, type, emailUpdate);
    }

    /** If username and privacy check box have valid data then call API for social Login */
    private void signUp() {
       // && short-circuits, so the privacy box is checked only after the username passes; an empty
       // username shows only the username error.
       if (validateUserName() && validatePrivacyCheckBox()) {
           signUpAction();
       }
    }

    private boolean validatePrivacyCheckBox() {
        // Shows the privacy error when the box is unchecked and returns the box state as the
        // result.
        boolean confirmPolicy = ((CheckBox) getView().findViewById(R.id.confirm_policy_checkbox)).isChecked();
        if (!confirmPolicy) {
            getView().findViewById(R.id.privacy_error).setVisibility(View.VISIBLE);
        }
        return confirmPolicy;
    }

    /**
     * The username field is disabled while the spinner shows and enabled again when it hides;
     * nothing changes if the layout has no progressbar.
     */
    private void setProgressVisibility(boolean show) {
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        EditText inputUserName = (EditText) getView().findViewById(R.id.input_username);
        if (show && progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            inputUserName.setEnabled(false);
        } else if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            inputUserName.setEnabled(true);
        }
    }

    /**
     * A message equal to "success", ignoring case, gives the account-created dialog; any other
     * text is shown as the error body.
     */
    private void showAPIResponseMessage(Context context, final String errorMsg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (errorMsg.equalsIgnoreCase("success")) {
            builder.setTitle("SignUp");
            builder.setMessage("Your account was successfully created.\nPlease Verify Your Email Address.");
        } else {
            builder.setTitle("Error ");
            builder.setMessage("" + errorMsg);
        }
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On success, OK also closes this fragment; on an error, only the alert closes, so
                // the user can edit the username and try again.
                if (errorMsg.equalsIgnoreCase("success")) {
                    dismiss();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the dialog exists, so its window can take the DialogAnimation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    /**
     * HERE FOR VALIDATE USER USER NAME
     * username should not be empty,
     * username should have minimum 5 character
     * @return true if valid else false
     */
    private boolean validateUserName() {
        // Rejects an empty username, then one under 5 characters; for example, "abcd" (4) fails
        // with username_must_have and "abcde" passes. Spaces count toward the length.
        final EditText userNameEt = (EditText) getView().findViewById(R.id.input_username);
        final TextInputLayout userNameLayout = (TextInputLayout) getView().findViewById(R.id.input_layout_username);
        String userName = userNameEt.getText().toString();
        if (userName.isEmpty()) {
            userNameLayout.setError(getString(R.string.username_required));
            requestFocus(userNameEt);
            return false;
        } else if(userName.length() < 5) {
            userNameLayout.setError(getString(R.string.username_must_have));
            requestFocus(userNameEt);
            return false;
        } else {
            // A valid name turns the error slot off, which also clears any text shown there.
            userNameLayout.setErrorEnabled(false);
        }
        return true;
    }
    /**
     * Can be called by the text watcher when the view is null, hence the guard; it clears the
     * error and keeps focus on the field.
     */
    private void resetUserNameError() {
        if (getView() != null) {
            final EditText userName = (EditText) getView().findViewById(R.id.input_username);
            final TextInputLayout userNameLayout = (TextInputLayout) getView().findViewById(R.id.input_layout_username);
            userNameLayout.setErrorEnabled(false);
            requestFocus(userName);
        }
    }
    private void requestFocus(View view) {
        // The keyboard is forced visible only when the focus request actually succeeds.
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // getActivity is null once the fragment is detached; both branches then do nothing, so no
        // dialog is shown on a dead context.
        final HTVHomeActivity activity = ((HTVHomeActivity) getActivity());
        // A timeout is checked first and reported with request_time_out, whatever the request
        // type.
        if (request != null && request.isTimeout() && activity != null) {
            inProgress = false;
            setProgressVisibility(false);
            activity.inProgress(inProgress);
            showAPIResponseMessage(getContext(), getString(R.string.request_time_out));
        } else if (request instanceof HTVSocialLogin && activity != null) {
            HTVSocialLogin socialLogin = (HTVSocialLogin) request;
            // Any reply ends the request; only an HTTP 200 with s_status equal to "success" moves
            // on, and a failed or missing reply is shown as an error.
            inProgress = false;
            setProgressVisibility(false);
            activity.inProgress(inProgress);
            if (request.getResponse() == null || request.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK) {
                showAPIResponseMessage(getContext(), "Unable to sign up right now. Please try again.");
            } else {
                if (!Utility.isEmpty(socialLogin.s_status) && socialLogin.s_status.contentEquals("success")) {
                   // On success, publishers are reloaded and the device fingerprint is sent before
                   // the dialog is swapped.
                   activity.inProgress(inProgress);
                   activity.getPublishers();
                    // The activity is checked again because DeviceUuidFactory needs a live
                    // activity.
                    if (null != getActivity()) {
                        new DeviceUuidFactory(getActivity()).sendUniqueFingerPrintDeviceId(getActivity());
                    }
                   loadAccountListOptionFragment();
                }
            }
        }
    }

    /**
     * Required by IWebRequest; the progress UI is already turned on in socialLoginAPIRequest, so
     * nothing is needed here.
     */
    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    /**
     * Load Account login options Fragment
     */
    private void loadAccountListOptionFragment() {
        // This dialog is dismissed and the option list is shown on the same fragment manager,
        // tagged with its simple class name.
        dismiss();
        DialogFragmentEx dialog = new HTVAccountOptionListFragment();
        dialog.show(getFragmentManager(), HTVAccountOptionListFragment.class.getSimpleName());
    }

    /**
     * Required by IWebRequest; request progress is not shown.
     */
    @Override
    public void onWebRequestProgress(WebRequest request, int total) {

    }
}
