/*
 * Lets the user request a password-reset email. The address field may be prefilled from an "email"
 * argument, and any edit clears its error. The Send button or the keyboard Done action checks the
 * network and the address, then posts the address to the forgotPassword endpoint through an
 * HTVUser request with this fragment as listener. The inProgress flag blocks further button clicks
 * until onWebRequestPostExecute clears it. A server status of "error" shows the returned text in
 * an alert; any other status on an HTTP 200 response reveals the sent-confirmation message.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

import tv.brid.sdk.base.Utils;

public class HTVForgotPasswordFragment extends DialogFragmentEx implements View.OnClickListener, TextView.OnEditorActionListener, IWebRequest {
    public static final String CLASS_TAG = HTVForgotPasswordFragment.class.getSimpleName();
    /**
     * This is the request code onActivityResult reacts to.
     */
    private final int FORGOT_PASSWORD = 1;
    /**
     * The flag is true from when a request is sent until its post-execute callback. While it is
     * true, onClick ignores taps; the keyboard Done action does not check it.
     */
    private boolean inProgress;
    private String email = null;

    static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps inProgress and email across configuration changes. The
        // "email" argument is read only once, here.
        setRetainInstance(true);
        if (getArguments() != null) {
            email = getArguments().getString("email");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_forgot_pass, container, false);
        initView(view);
        setToolBarTitle(view);
        return view;
    }

    private void setToolBarTitle(View view) {

        Typeface robotoMedium;
        robotoMedium = Typeface.createFromAsset(getResources().getAssets(),
                "roboto_medium.ttf");
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

        TextView toolBarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolBarTitle.setText(R.string.my_account);
        toolBarTitle.setTypeface(robotoMedium);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void initView(View view) {
        Typeface robotoRegular;
        Typeface helveticaNeue;
        robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_regular.ttf");
        helveticaNeue = Typeface.createFromAsset(getContext().getAssets(),
                "helvetica_neue.ttf");

        TextView tv_forgot_password = (TextView) view.findViewById(R.id.tv_forgot_password);
        TextView tv_send_email_to_account = (TextView) view.findViewById(R.id.tv_send_email_to_account);
        TextView back_to_login = (TextView) view.findViewById(R.id.back_to_login);
        TextView email_sent_message = (TextView) view.findViewById(R.id.email_sent_message);
        Button btnSendEmail = (Button) view.findViewById(R.id.btn_send_email);
        EditText input_email = (EditText) view.findViewById(R.id.input_email);
        input_email.setTextColor(getResources().getColor(R.color.color_black));

        tv_forgot_password.setTypeface(robotoRegular);
        input_email.setTypeface(robotoRegular);
        tv_send_email_to_account.setTypeface(robotoRegular);
        back_to_login.setTypeface(robotoRegular);
        email_sent_message.setTypeface(robotoRegular);

        btnSendEmail.setTypeface(helveticaNeue);
        input_email.setOnEditorActionListener(this);
        input_email.addTextChangedListener(new HTVTextWatcher(view));
        btnSendEmail.setOnClickListener(this);
        back_to_login.setOnClickListener(this);


        // The field is prefilled only with a valid address. A missing or malformed argument leaves
        // it empty.
        if (email != null && isValidEmail(email)) {
            setEmail(email, view);
        }
    }

    private void setEmail(String email, View view) {
        EditText input_email = (EditText) view.findViewById(R.id.input_email);
        input_email.setText(email);
        // The cursor is placed after the prefilled text.
        input_email.setSelection(input_email.getText().length());
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Done sends the request. Returning false lets the editor's default handling of the action
        // run as well.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendMailAction();
        }
        return false;
    }

    @Override
    public void onClick(View view) {

        if (inProgress)
            return;

        switch (view.getId()) {
            case R.id.btn_send_email:
                ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
                sendMailAction();
                break;
            case R.id.back_to_login:
                dismiss();
                break;

        }
    }

    private void sendMailAction() {
        EditText editText = (EditText) getView().findViewById(R.id.input_email);
        String email = editText.getText().toString();
        // The network is checked before the address, so with no network the field shows no
        // validation error. If validation fails, validateEmail has already set the error and no
        // request is made.
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        if (validateEmail(getView())) {
            //call api
            inProgress = true;
            setProgressVisibility(true);
            // hideKeyBoard also disables the email field. It is re-enabled when
            // setProgressVisibility(false) runs in the post-execute callback.
            hideKeyBoard(editText);

            sendEmailRequestAPI(email);
        }
    }

    private void sendEmailRequestAPI(String email) {
        HTVUser user = null;
        // Checked again here because this method can be entered on its own.
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            inProgress = false;
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        // The endpoint is the site base plus the user API path with a forgotPassword method query.
        // The address itself travels in the form-encoded POST body, not in the URL.
        String url = "https://rewards-site.example/"
                .concat("api/user.php?")
                .concat("method=forgotPassword");

        LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");

        user = new HTVUser();
        user.setEmail(email);
        user.setBaseUrl(url);
        user.setMethodName("POST");
        user.setHttpHeaders(headerMap);
        // The body carries the address, encoded by Utils.encodeString, under the forgottenEmail
        // key.
        user.setRequestBody("".
                concat(" forgottenEmail=").
                concat(Utils.encodeString(email)));

        // This fragment receives the request callbacks, and the host, which must be an
        // HTVHomeActivity, is told that a request is in progress.
        user.setRequestManager(this);
        user.execute(getContext());
        ((HTVHomeActivity) getActivity()).inProgress(inProgress);
    }


    /**
     * While progress shows, the email field is disabled so the address cannot change mid-request.
     * Hiding progress re-enables it.
     */
    private void setProgressVisibility(final boolean showProgress) {
        if (getView() == null)
            return;
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        EditText editText = (EditText) getView().findViewById(R.id.input_email);
        if (showProgress) {
            editText.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            editText.setEnabled(true);
        }
    }

    private void showMessage(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("" + message);
        // The title is "Success " only when the message equals "success" ignoring case. A server
        // text such as "Email not found" gets "Error ". The OK button just closes the alert.
        if (message.equalsIgnoreCase("success"))
            builder.setTitle("Success ");
        else
            builder.setTitle("Error ");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private boolean validateEmail(View view) {
        TextInputLayout input_layout_email = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        EditText editText = (EditText) view.findViewById(R.id.input_email);
        String email = editText.getText().toString();
        // An empty field gets the enter_email_address error, and a non-empty malformed one such as
        // "bob@" gets invalid_email_address. In both cases the field takes focus and false is
        // returned. A valid address turns the error display off and returns true.
        if (email.isEmpty() || !isValidEmail(email)) {
            if (email.isEmpty()) {
                input_layout_email.setError(getString(R.string.enter_email_address));
                editText.requestFocus();
            } else {
                input_layout_email.setError(getString(R.string.invalid_email_address));
                editText.requestFocus();
            }
            return false;
        } else {
            input_layout_email.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * This runs after every text change, so an error disappears as soon as the user edits the
     * address.
     */
    private void resetEmailError(View view) {
        TextInputLayout input_layout_email = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        EditText editText = (EditText) view.findViewById(R.id.input_email);
        input_layout_email.setErrorEnabled(false);
        editText.requestFocus();
    }

    private void hideKeyBoard(View view) {
        // The view passed in is disabled before the keyboard is hidden. The cast requires an
        // HTVBaseActivity host.
        view.setEnabled(false);
        final HTVBaseActivity baseActivity = (HTVBaseActivity) getActivity();
        baseActivity.hideKeyBoard(view);

    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {

    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
        Log.d("Api in progress", "" + progress);
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // The flag and the progress bar are cleared first, whatever the outcome.
        inProgress = false;
        setProgressVisibility(false);
        HTVHomeActivity activity = (HTVHomeActivity) getActivity();
        // A timeout shows the request_time_out alert. Otherwise only an HTTP 200 response from an
        // HTVUser request is handled: an "error" status shows the server's data text, and any
        // other status reveals email_sent_message. Other status codes show nothing.
        if (request != null && request.isTimeout()) {
            showMessage(getContext(), getString(R.string.request_time_out));
            activity.inProgress(inProgress);
        } else if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK && request instanceof HTVUser) {
            activity.inProgress(inProgress);
            HTVUser user = (HTVUser) request;
            if (user.getS_status().contentEquals("error")) {
                String message = user.getData();
                showMessage(getContext(), message);
            } else {
                if (getView() != null)
                    getView().findViewById(R.id.email_sent_message).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with request code 1 and an existing view starts the home activity with
            // isLogin set to true and the typed address, then finishes the host activity.
            if (requestCode == FORGOT_PASSWORD && getView() != null) {
                EditText input_email = (EditText) getView().findViewById(R.id.input_email);
                Intent homeIntent = new Intent(getActivity(), HTVHomeActivity.class);
                homeIntent.putExtra("isLogin", true);
                homeIntent.putExtra("email", input_email.getText().toString());
                startActivity(homeIntent);
                getActivity().finish();
            }
        }
    }

    /**
     * The watcher holds the fragment's root view so it can find the input layout and field when
     * clearing the error.
     */
    private class HTVTextWatcher implements TextWatcher {
        View view;

        private HTVTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            resetEmailError(view);
        }
    }
}
