/*
 * Collects a bug report, checks it in sendReport and posts it asynchronously.
 * onWebRequestPostExecute reads the reply, and showResponse opens a dialog whose Continue comes
 * back through onActivityResult. inProgress blocks a second send while one is running.
 * lastSendSucceeded carries the outcome from the reply handler to onActivityResult.
 * setFromHomeActivity is called before the fragment resumes; the flag controls both the title and
 * whether the activity may be finished when the back stack is empty.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zaltavex.model.HTVFeedBack;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.LinkedHashMap;

import tv.brid.sdk.base.Utils;

/**
 * Report-a-bug form: an optional reply email and a message, posted with HTVFeedBack to
 * https://rewards-site.example/api/user.php?method=feedback together with the user's default
 * publisher (subid, pubid) and the device's OS and app versions. The reply is shown in
 * HTVFeedBackResponseFragment; its Continue closes this screen after a successful send.
 */
public class HTVReportBugFragment extends Fragment implements View.OnClickListener, IWebRequest {
    public static final String CLASS_TAG = HTVReportBugFragment.class.getSimpleName();
    private static final String FEEDBACK_URL = "https://rewards-site.example/api/user.php?method=feedback";
    /**
     * This request code is given to the response dialog and checked when its result comes back.
     */
    private static final int RC_FEEDBACK_RESPONSE = 1;

    /**
     * The flag defaults to false, in which case onResume sets no title and onActivityResult may
     * finish the activity.
     */
    private boolean fromHomeActivity;
    /**
     * Set only through setProgressVisibility; it is true from the moment a request starts until
     * its reply is handled.
     */
    private boolean inProgress;
    /**
     * onActivityResult closes the form only when the latest reply counted as a success.
     */
    private boolean lastSendSucceeded;

    public HTVReportBugFragment() {
    }

    public void setFromHomeActivity(boolean fromHomeActivity) {
        this.fromHomeActivity = fromHomeActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_report_bug, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromHomeActivity && getActivity() instanceof HTVHomeActivity) {
            HTVHomeActivity homeActivity = (HTVHomeActivity) getActivity();
            homeActivity.setTitle("Report a Bug");
        }
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        TextView intro = (TextView) view.findViewById(R.id.tv_report_bug_message);
        EditText inputEmail = (EditText) view.findViewById(R.id.input_email);
        EditText inputMessage = (EditText) view.findViewById(R.id.bug_report_input);
        Button btnSend = (Button) view.findViewById(R.id.submit_report);

        intro.setTypeface(robotoRegular);
        inputEmail.setTypeface(robotoRegular);
        inputMessage.setTypeface(robotoRegular);
        btnSend.setTypeface(helveticaNeue);
        btnSend.setOnClickListener(this);
        inputEmail.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_email)));
        inputMessage.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_bug_report)));

        // The email field is filled in from the logged-in user only when that address passes the
        // same check used when sending; otherwise the optional field stays empty.
        HTVUser user = HTVUser.getUser();
        if (user != null && HTVForgotPasswordFragment.isValidEmail(user.getEmail())) {
            inputEmail.setText(user.getEmail());
        }
    }

    @Override
    public void onClick(View view) {
        // Taps during a running send are ignored, which stands in for disabling the send button.
        if (inProgress || view.getId() != R.id.submit_report) {
            return;
        }
        if (getActivity() instanceof HTVBaseActivity) {
            ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
        }
        sendReport();
    }

    private void sendReport() {
        View view = getView();
        // Without a view there are no fields to read, so nothing is sent.
        if (view == null) {
            return;
        }
        String email = ((EditText) view.findViewById(R.id.input_email)).getText().toString().trim();
        String message = ((EditText) view.findViewById(R.id.bug_report_input)).getText().toString().trim();
        TextInputLayout emailLayout = (TextInputLayout) view.findViewById(R.id.input_layout_email);
        TextInputLayout messageLayout = (TextInputLayout) view.findViewById(R.id.input_layout_bug_report);
        // The email is optional: an empty one passes, and only a non-empty, invalid one stops the
        // send.
        if (!email.isEmpty() && !HTVForgotPasswordFragment.isValidEmail(email)) {
            emailLayout.setError(getString(R.string.invalid_email_address));
            view.findViewById(R.id.input_email).requestFocus();
            return;
        }
        // The errors are cleared as each check passes, so an old message goes away once the field
        // is fixed.
        emailLayout.setErrorEnabled(false);
        // The message was trimmed, so a message of only spaces counts as empty.
        if (message.isEmpty()) {
            messageLayout.setError("Please describe the problem.");
            view.findViewById(R.id.bug_report_input).requestFocus();
            return;
        }
        messageLayout.setErrorEnabled(false);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }

        // subid and pubid default to "" when there is no user or no default publisher, and nonNull
        // turns null fields into "", so every value added to the body is a string.
        String subId = "";
        String pubId = "";
        HTVUser user = HTVUser.getUser();
        if (user != null && user.getDefaultPublisher() != null) {
            subId = nonNull(user.getDefaultPublisher().getSubid());
            pubId = nonNull(user.getDefaultPublisher().getPub_id());
        }

        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        HTVFeedBack feedBack = new HTVFeedBack();
        feedBack.setBaseUrl(FEEDBACK_URL);
        feedBack.setMethodName("POST");
        feedBack.setHttpHeaders(headers);
        // Each value goes through Utils.encodeString before being joined into name=value pairs
        // separated by "&", matching the form content type set above.
        feedBack.setRequestBody("email=" + Utils.encodeString(email)
                + "&message=" + Utils.encodeString(message)
                + "&subid=" + Utils.encodeString(subId)
                + "&pubid=" + Utils.encodeString(pubId)
                + "&os_version=" + Utils.encodeString(Build.VERSION.RELEASE)
                + "&app_version=" + Utils.encodeString(appVersion())
                + "&device_type=" + Utils.encodeString(deviceType()));
        feedBack.setRequestManager(this);
        // Progress is switched on before execute, so any later tap sees inProgress and is ignored
        // until the reply is handled.
        setProgressVisibility(true);
        feedBack.execute(getContext());
    }

    private String appVersion() {
        try {
            // versionName can be null; both that case and a NameNotFoundException give "", so the
            // body always gets a value.
            String version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            return nonNull(version);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private String deviceType() {
        // The report says tablet only when the host is an HTVBaseActivity whose isTablet is true;
        // otherwise it says phone.
        boolean tablet = getActivity() instanceof HTVBaseActivity && ((HTVBaseActivity) getActivity()).isTablet();
        return tablet ? "android_tablet" : "android_phone";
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
        // even when the reply comes after this fragment was detached.
        setProgressVisibility(false);
        if (!isAdded() || !(request instanceof HTVFeedBack)) {
            return;
        }
        // After a timeout only an alert is shown: no response dialog opens, and lastSendSucceeded
        // keeps its earlier value.
        if (request.isTimeout()) {
            Utility.showAlert(getContext(), "Error", getString(R.string.request_time_out));
            return;
        }
        boolean success = false;
        String message = "Sorry, your report could not be sent. Please try again.";
        // A missing response or any status other than 200 keeps the default failure message, with
        // success false.
        if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            String reply = ((HTVFeedBack) request).getResponseMessage();
            try {
                JSONObject json = new JSONObject(reply);
                // "s_status" is read first, then "status"; for example, {"status":"OK"} counts as
                // a success. The text comes from "data", else "message"; for example,
                // {"s_status":"success"} with neither gives the thank-you text.
                String status = json.optString("s_status", json.optString("status"));
                success = "success".equalsIgnoreCase(status) || "ok".equalsIgnoreCase(status);
                String data = json.optString("data", json.optString("message"));
                if (!Utility.isEmpty(data)) {
                    message = data;
                } else if (success) {
                    message = "Thank you! Your report has been sent.";
                }
            } catch (JSONException | NullPointerException e) {
                // A reply that is not JSON is shown as it came.
                if (!Utility.isEmpty(reply)) {
                    // A non-empty reply that is not JSON counts as a success, while an empty one
                    // keeps the failure message.
                    success = true;
                    message = reply;
                }
            }
        }
        // The outcome is stored because it is needed later, when the dialog's Continue reaches
        // onActivityResult.
        lastSendSucceeded = success;
        showResponse(message, success);
    }

    private void showResponse(String message, boolean success) {
        FragmentManager fragmentManager = getParentFragmentManager();
        // Showing a dialog after the state was saved would throw, so in that case the response is
        // dropped and the form stays as it is.
        if (fragmentManager.isStateSaved()) {
            return;
        }
        HTVFeedBackResponseFragment responseFragment = new HTVFeedBackResponseFragment();
        responseFragment.setMessage(message, success);
        // The target and request code let the response dialog report its Continue back to
        // onActivityResult.
        responseFragment.setTargetFragment(this, RC_FEEDBACK_RESPONSE);
        responseFragment.show(fragmentManager, HTVFeedBackResponseFragment.CLASS_TAG);
    }

    /**
     * Continue on the response dialog: after a successful send the form is done and closes;
     * after a failure it stays for another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_FEEDBACK_RESPONSE || resultCode != Activity.RESULT_OK || !lastSendSucceeded) {
            return;
        }
        // The message is cleared first, so a form that stays open (for example, under the home
        // screen with no back stack) is ready for a new report.
        if (getView() != null) {
            ((EditText) getView().findViewById(R.id.bug_report_input)).setText("");
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        // One entry is popped when the back stack has one and the state is not saved. Otherwise
        // the activity is finished, unless the form was opened from the home screen, in which case
        // it simply stays.
        if (fragmentManager.getBackStackEntryCount() > 0 && !fragmentManager.isStateSaved()) {
            fragmentManager.popBackStack();
        } else if (!fromHomeActivity) {
            activity.finish();
        }
    }

    private void setProgressVisibility(boolean show) {
        // inProgress always matches the progress bar, and a host that implements
        // APIProgressListener is told as well. Only the text fields are disabled; the send button
        // is held off by the inProgress flag instead.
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
        getView().findViewById(R.id.input_email).setEnabled(!show);
        getView().findViewById(R.id.bug_report_input).setEnabled(!show);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
