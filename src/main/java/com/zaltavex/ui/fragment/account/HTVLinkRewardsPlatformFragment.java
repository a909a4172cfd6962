/*
 * Publishers come from the home screen's list or, failing that, from an HTVPublisher request. The
 * picker's result selects one of them by pubname, and the LINK button or the IME's Done key
 * validates the form and posts HTVPublisherLinkAccount. Both replies arrive in
 * onWebRequestPostExecute, told apart by request type. A successful link goes to onLinked, which
 * refreshes the home publishers, reports to the target fragment and closes. The inProgress flag,
 * set only around the link request, blocks taps and IME submissions while that request runs.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.model.HTVPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVPublisherLinkAccount;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.brid.sdk.base.Utils;

/**
 * Dialog opened by HTVLinkActFragment's LINK button (setTargetFragment(this, 1)): the link form of
 * HTVHomeLinkActFragment in a dialog. The user picks a platform (HTVPlatformPicker, aimed at this
 * dialog), enters the username or ID there and links it (HTVPublisherLinkAccount). On
 * success the target gets onActivityResult(requestCode, RESULT_OK, intent with "Platform" = the
 * platform's pubname and "pubUserName" = the linked name) and the dialog closes.
 * <p>
 * HTVHomeLinkActFragment itself is not embedded as a child fragment: it shows its picker in the
 * activity's fragment manager with itself as target, which FragmentManager rejects for a child
 * fragment ("does not belong to this FragmentManager").
 */
public class HTVLinkRewardsPlatformFragment extends DialogFragmentEx implements View.OnClickListener,
        TextView.OnEditorActionListener, IWebRequest {
    public static final String CLASS_TAG = HTVLinkRewardsPlatformFragment.class.getSimpleName();
    /**
     * The picker sends this value back as its request code, and onActivityResult checks it. It is
     * separate from getTargetRequestCode, the code this dialog's own target gave it.
     */
    private static final int RC_LOAD_PLATFORM = 1;

    /**
     * Used both to feed the picker and to match the name the picker returns. It can stay empty if
     * neither the home list nor the fetch supplies entries.
     */
    private final List<HTVPublisherData> publishers = new ArrayList<>();
    /**
     * Stays null until the picker returns a pubname found in publishers. linkAccountAction sends
     * nothing without it, and onLinked reads its pubname.
     */
    private HTVPublisherData selectedPublisher;
    /**
     * True only between setProgressVisibility(true) and the link reply; the publisher fetch never
     * sets it.
     */
    private boolean inProgress;

    public HTVLinkRewardsPlatformFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_link_rewards_platform, container, false);
        initView(view);
        // The fetch may still be running when the view is shown. A picker opened before it replies
        // receives no list from here.
        loadPublishers();
        return view;
    }

    private void initView(View view) {
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helveticaNeue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.cross));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.toolbar_title)).setTypeface(robotoMedium);
        ((TextView) view.findViewById(R.id.tv_before_you_can)).setTypeface(robotoRegular);

        TextView choosePlatform = (TextView) view.findViewById(R.id.choose_platform);
        TextView tvFindUserName = (TextView) view.findViewById(R.id.tv_find_user_name);
        EditText editTextUserNameId = (EditText) view.findViewById(R.id.edit_text_username_id);
        Button btnLinkAccount = (Button) view.findViewById(R.id.btn_link_account);

        choosePlatform.setTypeface(robotoRegular);
        tvFindUserName.setTypeface(robotoRegular);
        editTextUserNameId.setTypeface(robotoRegular);
        btnLinkAccount.setTypeface(helveticaNeue);

        view.findViewById(R.id.layout_platform_picker).setOnClickListener(this);
        tvFindUserName.setOnClickListener(this);
        btnLinkAccount.setOnClickListener(this);
        editTextUserNameId.setOnEditorActionListener(this);
        // Typing removes the "enter user name" error that linkAccountAction sets.
        editTextUserNameId.addTextChangedListener(new ErrorResetWatcher((TextInputLayout) view.findViewById(R.id.input_layout_username_id)));
    }

    /** The home screen's publisher list, or the user's list fetched here. */
    private void loadPublishers() {
        // Entries are copied into this dialog's own list. A null or empty home list falls through
        // to the network fetch, which is skipped when there is no user, no user id or no network,
        // leaving the list empty.
        if (getActivity() instanceof HTVHomeActivity) {
            List<HTVPublisherData> homeList = ((HTVHomeActivity) getActivity()).getPublishersList();
            if (homeList != null && !homeList.isEmpty()) {
                publishers.clear();
                publishers.addAll(homeList);
                return;
            }
        }
        if (HTVUser.getUser() != null && HTVUser.getUser().getId() != null && Utility.isNetworkAvailable(getContext())) {
            HTVPublisher request = new HTVPublisher();
            request.setRequestManager(this);
            request.execute(getContext());
        }
    }

    @Override
    public void onClick(View view) {
        // While a link request runs, every tap is ignored, including the picker and the tooltip
        // link.
        if (inProgress) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_platform_picker) {
            openPlatformPicker();
        } else if (id == R.id.btn_link_account) {
            if (getActivity() instanceof HTVBaseActivity) {
                ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
            }
            linkAccountAction();
        } else if (id == R.id.tv_find_user_name && selectedPublisher != null) {
            Utility.showAlert(getContext(), selectedPublisher.getPubname(), selectedPublisher.getTooltip());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false keeps the TextView's default Done handling, which hides the keyboard
        // after the submission.
        if (actionId == EditorInfo.IME_ACTION_DONE && !inProgress) {
            linkAccountAction();
        }
        return false;
    }

    private void openPlatformPicker() {
        HTVPlatformPicker picker = new HTVPlatformPicker();
        picker.setSelectedPlatformId(selectedPublisher != null ? selectedPublisher.getId() : "");
        if (!publishers.isEmpty()) {
            picker.setPublishers(publishers);
        }
        // The picker shares the parent fragment manager with this dialog and targets it, so its
        // choice returns through onActivityResult with RC_LOAD_PLATFORM.
        picker.setTargetFragment(this, RC_LOAD_PLATFORM);
        picker.show(getParentFragmentManager(), HTVPlatformPicker.CLASS_TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, missing data or a destroyed view are dropped, and the
        // current selection stays.
        if (requestCode != RC_LOAD_PLATFORM || resultCode != Activity.RESULT_OK || data == null || getView() == null) {
            return;
        }
        String platform = data.getStringExtra(HTVPlatformPicker.EXTRA_PLATFORM);
        if (platform == null) {
            return;
        }
        // The first publisher whose pubname equals the returned name wins. If none matches, the
        // label still shows the name, selectedPublisher is null, the platform error turns on and
        // the tooltip link is hidden.
        selectedPublisher = null;
        for (HTVPublisherData publisher : publishers) {
            if (platform.equals(publisher.getPubname())) {
                selectedPublisher = publisher;
                break;
            }
        }
        ((TextView) getView().findViewById(R.id.choose_platform)).setText(platform);
        showPlatformError(selectedPublisher == null);
        boolean hasTooltip = selectedPublisher != null && !Utility.isEmpty(selectedPublisher.getTooltip());
        getView().findViewById(R.id.tv_find_user_name).setVisibility(hasTooltip ? View.VISIBLE : View.GONE);
    }

    /**
     * In the error state the message is visible and the divider under the platform row is red;
     * otherwise the message is gone and the divider is the gray color.
     */
    private void showPlatformError(boolean show) {
        if (getView() == null) {
            return;
        }
        getView().findViewById(R.id.tv_error_choose_platform).setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.view_line).setBackgroundColor(show ? Color.RED
                : ContextCompat.getColor(getContext(), R.color.color_gray_dddd));
    }

    /**
     * Checks run in this order, and the first failure stops the attempt: platform, non-empty name,
     * network, logged-in user. The platform error is recomputed on each attempt, so an old error
     * clears once a platform is chosen.
     */
    private void linkAccountAction() {
        View view = getView();
        if (view == null) {
            return;
        }
        EditText editTextUserNameId = (EditText) view.findViewById(R.id.edit_text_username_id);
        TextInputLayout userNameLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username_id);
        // The name is trimmed, so a name of only spaces counts as empty.
        String userName = editTextUserNameId.getText().toString().trim();
        showPlatformError(selectedPublisher == null);
        if (selectedPublisher == null) {
            return;
        }
        if (userName.isEmpty()) {
            userNameLayout.setError(getString(R.string.enter_user_name));
            editTextUserNameId.requestFocus();
            return;
        }
        // Clears an earlier name error once the name passes.
        userNameLayout.setErrorEnabled(false);
        if (!Utility.isNetworkAvailable(getContext())) {
            Utility.showMessage(getContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        HTVUser user = HTVUser.getUser();
        if (user == null || user.getId() == null) {
            Utility.showAlert(getContext(), "Error", "Please log in to link a rewards account.");
            return;
        }

        // The body is form-encoded. Only the user name goes through Utils.encodeString; the user
        // id and platform id are inserted as they are.
        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HTVPublisherLinkAccount request = new HTVPublisherLinkAccount();
        request.setBaseUrl("https://video-rewards.example/" + getString(R.string.link_account_api));
        request.setMethodName("POST");
        request.setHttpHeaders(headers);
        request.setRequestBody("UserId=" + user.getId()
                + "&publsherPlatform=" + selectedPublisher.getId()
                + "&pubUserName=" + Utils.encodeString(userName));
        request.setRequestManager(this);
        // Progress goes on just before execute and is turned off only by the link reply in
        // onWebRequestPostExecute.
        setProgressVisibility(true);
        request.execute(getContext());
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // The publisher reply replaces the list only on HTTP 200 with data; any failure keeps the
        // current list silently. It never touches progress, so it cannot end a link request's
        // blocking.
        if (request instanceof HTVPublisher) {
            if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK
                    && ((HTVPublisher) request).getData() != null) {
                publishers.clear();
                publishers.addAll(((HTVPublisher) request).getData());
            }
            return;
        }
        if (!(request instanceof HTVPublisherLinkAccount)) {
            return;
        }
        // Progress is reset before the isAdded check, so inProgress drops even when the dialog has
        // left the screen.
        setProgressVisibility(false);
        if (!isAdded()) {
            return;
        }
        // Failures are reported in this order: timeout, then no response, a non-200 code or no
        // status, then a status other than "success". The last of these shows the server's data
        // text when present, else a generic message.
        if (request.isTimeout()) {
            Utility.showAlert(getContext(), "Error", getString(R.string.request_time_out));
            return;
        }
        HTVPublisherLinkAccount linkAccount = (HTVPublisherLinkAccount) request;
        if (request.getResponse() == null || request.getResponse().getStatusCode() != HttpURLConnection.HTTP_OK || linkAccount.getStatus() == null) {
            Utility.showAlert(getContext(), "Error", "Unable to link your account right now. Please try again.");
            return;
        }
        if (!linkAccount.getStatus().equalsIgnoreCase("success")) {
            Utility.showAlert(getContext(), "Error", Utility.isEmpty(linkAccount.getData())
                    ? "Unable to link your account." : linkAccount.getData());
            return;
        }
        // On success, the reply's data text becomes the success message.
        onLinked(linkAccount.getData());
    }

    private void onLinked(String message) {
        FragmentActivity activity = getActivity();
        // The field is disabled while the request runs, so this trimmed text is the name that was
        // sent. It falls back to the empty string once the view is gone.
        String userName = getView() == null ? ""
                : ((EditText) getView().findViewById(R.id.edit_text_username_id)).getText().toString().trim();
        if (activity instanceof HTVHomeActivity) {
            // Refreshes the linked publishers (redeem, earnings).
            ((HTVHomeActivity) activity).getPublishers();
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent intent = new Intent();
            intent.putExtra(HTVPlatformPicker.EXTRA_PLATFORM, selectedPublisher.getPubname());
            intent.putExtra("pubUserName", userName);
            // The target is called directly with its own request code. The extras are the selected
            // pubname under EXTRA_PLATFORM and the linked name under "pubUserName".
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        // The reply can arrive after the host saved its state, where a plain dismiss() would throw
        // IllegalStateException; this variant commits anyway.
        dismissAllowingStateLoss();
        // The activity captured at the start is used because this dialog is already being
        // dismissed.
        Utility.showAlert(activity, "Success", Utility.isEmpty(message) ? "Your account has been linked." : message);
    }

    /**
     * Only the text field is disabled; the button and the picker row stay enabled, and onClick
     * ignores them through inProgress.
     */
    private void setProgressVisibility(boolean show) {
        inProgress = show;
        if (getView() == null) {
            return;
        }
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.edit_text_username_id).setEnabled(!show);
    }
}
