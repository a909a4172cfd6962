/*
 * Links a reward account: the user picks a publisher platform in a picker dialog, types a user
 * name or id, and the two are sent as a form-encoded POST. On start the publisher list is fetched
 * with HTVPublisher. The picker reports its choice to onActivityResult, which marks the matching
 * publisher and sets selectedPublisherData and platformSelected. The link button or the keyboard's
 * Done key runs linkAccountAction, which validates both fields and sends an
 * HTVPublisherLinkAccount request. Both requests report to onWebRequestPostExecute, which tells
 * them apart by type; each link reply clears the selection, and a success status notifies the
 * LinkAccountListener.
 */
package com.zaltavex.ui.fragment.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.android.material.textfield.TextInputLayout;
import com.zaltavex.R;
import com.zaltavex.listner.LinkAccountListener;
import com.zaltavex.model.HTVPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVPublisherLinkAccount;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.account.HTVNeedRewardAccountFragment;
import com.zaltavex.ui.fragment.account.HTVPlatformPicker;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HTVHomeLinkActFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
        TextView.OnEditorActionListener, IWebRequest {
    public static final String CLASS_TAG = HTVHomeLinkActFragment.class.getSimpleName();

    /**
     * Set only when onCreateView gets saved state; onStart then skips the fetch if a publisher
     * list is already held.
     */
    private boolean savedInstanceAvailable;

    /**
     * Given to the picker through setTargetFragment; onActivityResult acts only on this request
     * code.
     */
    private static final int RC_LOAD_PLATFORM = 1;

    /**
     * Shown when a link reply is a 200 with no status, or when the link request fails without
     * timing out.
     */
    private static final String LINK_FAILED = "Unable to link the account right now. Please try again.";

    /**
     * True only after onActivityResult found a publisher whose name matches the picked platform;
     * every result dialog sets it back to false.
     */
    private boolean platformSelected;

    /**
     * Starts empty in onCreate and is replaced by whatever HTVPublisher.getData returns on each
     * 200 reply, which may be null.
     */
    private List<HTVPublisherData> publishers;

    private LinkAccountListener linkAccountListener;

    /**
     * Filled with the signed-in user's id when a link request is built, and sent as the UserId
     * field.
     */
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publishers = new ArrayList<>();
    }

    /**
     * The listener is told only when a link reply carries the status "success".
     */
    public void setLinkAccountListener(LinkAccountListener linkAccountListener) {
        this.linkAccountListener = linkAccountListener;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The publisher list is fetched each time the fragment starts unless the view came from
        // saved state and the list is already there.
        if (!savedInstanceAvailable || publishers == null || publishers.isEmpty()) {
            getPublishers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_home_link_act, container, false);
        if (null != savedInstanceState) {
            savedInstanceAvailable = true;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The font is loaded from the app assets each time the view is built and applied to the
        // picker, labels, button and name field.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");

        RelativeLayout platformPickerLayout = (RelativeLayout) view.findViewById(R.id.layout_platform_picker);
        TextView needRewardAccountTextView = (TextView) view.findViewById(R.id.tv_need_reward_account);
        TextView platformChooseTitleTextView = (TextView) view.findViewById(R.id.platform_choose_title);
        TextView tvFindUserName = (TextView) view.findViewById(R.id.tv_find_user_name);
        EditText editTextUserNameId = (EditText) view.findViewById(R.id.edit_text_username_id);
        TextView choosePlatform = (TextView) view.findViewById(R.id.choose_platform);
        Button buttonLinkAccount = (Button) view.findViewById(R.id.btn_link_account);

        choosePlatform.setTypeface(typeface);
        needRewardAccountTextView.setTypeface(typeface);
        buttonLinkAccount.setTypeface(typeface);
        platformChooseTitleTextView.setTypeface(typeface);
        editTextUserNameId.setTypeface(typeface);

        editTextUserNameId.setOnFocusChangeListener(this);
        tvFindUserName.setOnClickListener(this);

        needRewardAccountTextView.setOnClickListener(this);
        platformPickerLayout.setOnClickListener(this);
        buttonLinkAccount.setOnClickListener(this);
        // The watcher clears the user name error after every edit, so an error shown on submit
        // goes away once the user types.
        editTextUserNameId.addTextChangedListener(new MyTextWatcher(editTextUserNameId, view));
        editTextUserNameId.setOnEditorActionListener(this);
    }

    /**
     * The publisher picked in the dialog, or null; its id preselects the picker and its tooltip
     * decides whether the find-user-name link shows.
     */
    private HTVPublisherData selectedPublisherData = null;

    private void getPublishers() {
        // Without a network only a message is shown, and the held publisher list stays as it was.
        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        // No list is fetched until there is a signed-in user with an id.
        if (HTVUser.getUser() == null || HTVUser.getUser().getId() == null) {
            return;
        }
        HTVPublisher htvPublisher = new HTVPublisher();
        // The reply comes back to onWebRequestPostExecute, which replaces publishers on a 200.
        htvPublisher.setRequestManager(this);
        htvPublisher.execute(getActivity());
    }

    /**
     * selectedPlatformId is the current publisher id, or "" when none is chosen. Setting this
     * fragment as target with RC_LOAD_PLATFORM routes the picker's result to onActivityResult.
     */
    private void loadPlatformPicker(String selectedPlatformId) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        HTVPlatformPicker htvPlatformPicker = new HTVPlatformPicker();
        htvPlatformPicker.setSelectedPlatformId(selectedPlatformId);
        htvPlatformPicker.setTargetFragment(this, RC_LOAD_PLATFORM);
        htvPlatformPicker.show(fragmentManager, HTVPlatformPicker.CLASS_TAG);
    }

    /**
     * Both checks and shows the state under the platform field: when a platform is selected the
     * line is gray and the error text hidden, otherwise the line turns red and a red error text
     * shows. It needs a live view, since getView is used without a null check.
     */
    public boolean isPlatformSelected() {
        if (platformSelected) {
            TextView textView = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
             getView().findViewById(R.id.view_line).setBackgroundColor(getResources().getColor(R.color.color_gray_dddd));
            textView.setVisibility(View.GONE);
        } else {
            TextView tvChoose = (TextView) getView().findViewById(R.id.tv_error_choose_platform);
             getView().findViewById(R.id.view_line).setBackgroundColor(Color.RED);
            tvChoose.setVisibility(View.VISIBLE);
            tvChoose.setTextColor(Color.RED);
        }
        return platformSelected;
    }

    private void linkAccountAction() {
        String pubPlatform = "";
        // Called so the platform error shows or clears; the result is read from platformSelected
        // on the next check.
        isPlatformSelected();
        TextView choosePlatform = (TextView) getView().findViewById(R.id.choose_platform);

        // The && stops at the first false, so with no platform chosen the user name is not checked
        // and only the platform error shows.
        if (platformSelected && validateUserNameId() && publishers != null) {
            EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            String userName = editTextUserNameId.getText().toString();

            // Takes the id of the first publisher flagged selected; if none is flagged,
            // pubPlatform stays "".
            for (HTVPublisherData htvPublisherData : publishers) {
                if (htvPublisherData.isSelected()) {
                    pubPlatform = htvPublisherData.getId();
                    break;
                }
            }

            linkAccountRequest(pubPlatform, userName);
        }
    }

    private void linkAccountRequest(String pubPlatform, String userName) {

        if (!Utility.isNetworkAvailable(getActivity().getApplicationContext())) {
            Utility.showMessage(getActivity().getApplicationContext(), getString(R.string.network_connectivity_error_message));
            return;
        }
        // The progress bar shows and the name field stays disabled until a reply turns it off.
        setProgressVisibility(true);

        // The assignment inside the condition stores the user id in the field before the null
        // check.
        if ((id = HTVUser.getUser().getId()) == null) {
            return;
        }

        String url = "https://video-rewards.example/" + getString(R.string.link_account_api);

        LinkedHashMap<String, String> headers = new LinkedHashMap<>();
        // The body below is sent as URL-encoded form fields, which this header declares.
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        // The user name is typed by the user, so it is encoded before going into the form body
        String encodedUserName;
        try {
            // For example, "a b&c" becomes "a+b%26c", so an & in the name cannot start a new
            // field. UTF-8 is a charset every Java platform must support, so the catch branch is
            // not expected to run.
            encodedUserName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedUserName = userName;
        }

        HTVPublisherLinkAccount htvPublisherLinkAccount = new HTVPublisherLinkAccount();
        htvPublisherLinkAccount.setBaseUrl(url);
        htvPublisherLinkAccount.setMethodName("POST");
        // The body joins the UserId, publsherPlatform and pubUserName fields with &; of the three,
        // only the user name is encoded.
        htvPublisherLinkAccount.setRequestBody("UserId=" + id + "&" + "publsherPlatform=" + pubPlatform + "&" + "pubUserName=" + encodedUserName);
        htvPublisherLinkAccount.setHttpHeaders(headers);
        htvPublisherLinkAccount.setRequestManager(this);
        htvPublisherLinkAccount.execute(getContext());
    }

    /**
     * Only an empty field fails. It sets the error on the TextInputLayout and moves focus to the
     * field; a non-empty value turns the error off.
     */
    private boolean validateUserNameId() {
        EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
        TextInputLayout userNameInputLayout = (TextInputLayout) getView().findViewById(R.id.input_layout_username_id);
        if (editTextUserNameId.getText().toString().isEmpty()) {
            userNameInputLayout.setError(getString(R.string.enter_user_name));
            editTextUserNameId.requestFocus();
            return false;
        } else {
            userNameInputLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Runs on every edit of the user name, through MyTextWatcher.
     */
    private void resetError(View view) {
        TextInputLayout userNameInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_username_id);
        userNameInputLayout.setErrorEnabled(false);
    }

    /**
     * The host activity must be an HTVBaseActivity, which does the hiding.
     */
    private void hideKeyBoard(View v) {
        ((HTVBaseActivity) getActivity()).hideKeyBoard(v);
    }

    private void showAPIResponseMessage(Context context, String message, String status) {

        // Every reply clears the selection, so another link needs a new pick; platformSelected
        // being false blocks linkAccountAction until then. The publishers' selected flags are left
        // as they are.
        selectedPublisherData = null;
        platformSelected = false;

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(message + "");
        // Only the status "success", in any letter case, gives a Success title and tells the
        // listener; timeouts and failures pass "" and get an Error title.
        if (status.equalsIgnoreCase("success")) {
            alertDialog.setTitle("Success");
            if (linkAccountListener != null) {
                linkAccountListener.onLinkAccount(true);
            }
        } else {
            alertDialog.setTitle("Error");
        }
        alertDialog.setCancelable(true);
        // The OK handler is empty; an AlertDialog button closes the dialog by itself.
        alertDialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.create().show();
    }

    /**
     * No work is needed before a request starts.
     */
    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {
    }

    /**
     * Progress updates are not shown.
     */
    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // A timeout is reported even when the view is gone, because it runs before the view check,
        // but only while the fragment is still in its activity.
        if (null != webRequest && webRequest.isTimeout() && isAdded()) {
            setProgressVisibility(false);
            showAPIResponseMessage(getContext(), getString(R.string.request_time_out), "");
        } else if (webRequest instanceof HTVPublisher && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVPublisher htvPublisher = (HTVPublisher) webRequest;
            // The publisher list is replaced even without a view; only the platform picked on this
            // screen stays selected, so no stale choice carries over.
            publishers = htvPublisher.getData();
            if (publishers != null) {
                for (HTVPublisherData htvPublisherData : publishers) {
                    htvPublisherData.setSelected(selectedPublisherData != null && selectedPublisherData.getId().equals(htvPublisherData.getId()));
                }
            }
        }
        // Everything below touches views, so it stops once the view is gone; a publisher reply has
        // already been stored by then.
        if (getView() == null) {
            return;
        }
        // A 200 link reply clears the name and platform fields before the message is shown.
        if (webRequest instanceof HTVPublisherLinkAccount && webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            HTVPublisherLinkAccount linkAccount = (HTVPublisherLinkAccount) webRequest;
            EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
            TextView choosePlatform = (TextView) getView().findViewById(R.id.choose_platform);
            editTextUserNameId.setText("");
            choosePlatform.setText("");

            // The form is cleared on any 200 reply; one without a status is shown as a failure.
            setProgressVisibility(false);
            if (linkAccount.getStatus() != null) {
                String msg = linkAccount.getData();
                String status = linkAccount.getStatus();
                editTextUserNameId.setEnabled(true);
                showAPIResponseMessage(getContext(), msg, status);
            } else {
                showAPIResponseMessage(getContext(), LINK_FAILED, "");
            }
        } else if (webRequest instanceof HTVPublisherLinkAccount && !webRequest.isTimeout()) {
            setProgressVisibility(false);
            showAPIResponseMessage(getContext(), LINK_FAILED, "");
        }
    }


    /**
     * Does nothing without a view. True shows the bar and disables the name field so it cannot
     * change while the request runs; false undoes both.
     */
    private void setProgressVisibility(boolean flag) {
        if (getView() == null) return;
        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        EditText editTextUserNameId = (EditText) getView().findViewById(R.id.edit_text_username_id);
        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
            editTextUserNameId.setEnabled(false);
        } else {
            editTextUserNameId.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the find-user-name link only when the selected publisher has a non-empty tooltip;
     * callers call it only when selectedPublisherData is set.
     */
    private void showFindUserNameLink() {
        if (getView() == null) return;
        TextView tvFindUsername = (TextView) getView().findViewById(R.id.tv_find_user_name);
        if (selectedPublisherData.getTooltip() != null && !selectedPublisherData.getTooltip().isEmpty()) {
            tvFindUsername.setVisibility(View.VISIBLE);
        } else
            tvFindUsername.setVisibility(View.GONE);
    }

    /**
     * Each click is dispatched by view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_platform_picker:
                // The current publisher id is passed so the picker can mark it, or "" when nothing
                // is chosen yet.
                if (selectedPublisherData != null)
                    loadPlatformPicker(selectedPublisherData.getId());
                else
                    loadPlatformPicker("");
                break;

            case R.id.btn_link_account:
                hideKeyBoard(view);
                linkAccountAction();
                break;
            // Opens the screen for getting a reward account through the host activity's
            // changeFragment.
            case R.id.tv_need_reward_account:
                ((HTVHomeActivity) getActivity()).changeFragment(new HTVNeedRewardAccountFragment(), HTVNeedRewardAccountFragment.CLASS_TAG, true);
                break;

            case R.id.tv_find_user_name:
                onFindMyUserNameOrIDClick();
                break;
        }
    }

    /**
     * With a publisher chosen its tooltip is shown in a dialog; without one, the choose-platform
     * error is shown instead.
     */
    private void onFindMyUserNameOrIDClick() {
        if (selectedPublisherData != null) {
            displayAlertMessage(selectedPublisherData.getTooltip());
        } else
            isPlatformSelected();
    }

    private void displayAlertMessage(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(msg + "");
        alertDialog.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.create().show();
    }

    /**
     * The Done key submits the form just like the link button. Returning false leaves the event
     * unconsumed, so the default editor handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyBoard(v);
            linkAccountAction();
        }
        return false;
    }

    /**
     * The keyboard is hidden when the user name field loses focus.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() == R.id.edit_text_username_id) {
            if (!hasFocus) {
                hideKeyBoard(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the picker's request code is handled; resultCode is not checked, and data must
        // carry a "Platform" extra.
        if (requestCode == RC_LOAD_PLATFORM) {
            if (getView() == null) {
                return;
            }
            String selectedPlatform = data.getStringExtra("Platform");
            TextView choosePlatform = (TextView) getView().findViewById(R.id.choose_platform);
            selectedPublisherData = null;
            // Matching is by exact publisher name, not id. For example, if the picker returns "X"
            // and the publishers are named X and Y, X is flagged selected, Y is cleared, and
            // selectedPublisherData is X; if no name matches, every flag is cleared and
            // selectedPublisherData stays null.
            for (HTVPublisherData htvPublisherData : publishers) {
                if (selectedPlatform.contentEquals(htvPublisherData.getPubname())) {

                    selectedPublisherData = htvPublisherData;
                    htvPublisherData.setSelected(true);
                } else {
                    htvPublisherData.setSelected(false);
                }
            }

            if (selectedPublisherData != null) {
                showFindUserNameLink();
            }

            // The returned text is shown even when no publisher matched.
            choosePlatform.setText(selectedPlatform);
            // A selection counts only when a publisher name matched the returned platform.
            platformSelected = selectedPublisherData != null;
            isPlatformSelected();
        }
    }

    /**
     * Watches one field and, when it is the user name field, clears that field's error after each
     * change; parentView is the fragment's root, where the input layout is looked up.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;
        private View parentView;

        private MyTextWatcher(View view, View parentView) {
            this.view = view;
            this.parentView = parentView;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edit_text_username_id:
                    resetError(parentView);
                    break;
            }
        }
    }
}
