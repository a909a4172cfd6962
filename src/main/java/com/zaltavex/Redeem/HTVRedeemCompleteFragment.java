/*
 * Sends the points redemption for one publisher record and shows either a progress panel or the
 * confirmation. The caller hands in the record through setSelectedLinkedPublisher before calling
 * show. onCreateView binds the record and starts the HTVRedeemPoints request, onViewCreated
 * chooses which panel is visible, and onWebRequestPostExecute either switches to the confirmation
 * or reports failure to the target with RESULT_CANCELED. The instance is retained across
 * configuration changes, so the record and the redeemed flag survive. Leaving through the button
 * or the close icon reports RESULT_OK to the target.
 */
package com.zaltavex.Redeem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.databinding.HtvFragmentRedeemCompleteBinding;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVRedeemPoints;
import com.zaltavex.model.HTVUser;
import com.zaltavex.widget.DialogFragmentEx;

import java.net.HttpURLConnection;

public class HTVRedeemCompleteFragment extends DialogFragmentEx implements View.OnClickListener, IWebRequest {
    /**
     * Tag under which the confirm dialog adds this dialog to the fragment manager.
     */
    public static final String CLASS_TAG = HTVRedeemCompleteFragment.class.getSimpleName();
    /**
     * Must be set before the view is created, because both the binding and the request read it.
     */
    private HTVPublisherData htvLinkedPublisher;
    /**
     * Set only after a successful server response. It survives with the retained instance and
     * decides the panel in onViewCreated.
     */
    private boolean redeemed;

    /**
     * Package-private; the confirm dialog in this package calls it before show.
     */
    void setSelectedLinkedPublisher(HTVPublisherData htvLinkedPublisher) {
        this.htvLinkedPublisher = htvLinkedPublisher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the fields across configuration changes. This is what makes the savedInstanceState
        // check in onCreateView send the request only once.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has already started the request, so the progress screen is set
        // before any response can update the view. A view created again after the server
        // confirmed shows the confirmation again.
        if (redeemed) {
            showConfirmContainer();
        } else {
            showProgressContainer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HtvFragmentRedeemCompleteBinding htvFragmentRedeemCompleteBinding = DataBindingUtil.inflate(inflater, R.layout.htv_fragment_redeem_complete, container, false);
        View view = htvFragmentRedeemCompleteBinding.getRoot();
        initView(view);
        // Focus starts on the root and is moved to the return button in onStart.
        view.requestFocus();
        htvFragmentRedeemCompleteBinding.setLinkedPublisher(htvLinkedPublisher);
        // The request is sent from onCreateView, once: the retained fragment's view created again
        // after a configuration change does not send it again.
        if (savedInstanceState == null) {
            redeemPointsOnServer();
        }
        return view;
    }

    private void initView(View view) {
        initToolBar(view);
        view.findViewById(R.id.btn_return_account).setOnClickListener(this);
    }

    private void initToolBar(View view) {
        Typeface tvFontFamily = Typeface.createFromAsset(getResources().getAssets(), "roboto_medium.ttf");

        Toolbar toolbar = view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbarTextView = view.findViewById(R.id.toolbar_title);
        toolbarTextView.setText("Redeem Your Earnings");
        toolbarTextView.setTypeface(tvFontFamily);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToAccount();
            }
        });
    }

    /**
     * Reports RESULT_OK with an empty message. Dismissal happens only inside the target check, so
     * with no target the dialog stays open.
     */
    private void returnToAccount() {
        Intent intent = new Intent();
        intent.putExtra("message", "");
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is non-null here because onCreateView returns a view.
        getView().findViewById(R.id.btn_return_account).requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return_account:
                returnToAccount();
                break;
        }
    }

    /**
     * Also hides the toolbar, which takes the close icon away while the request runs. It is called
     * only from onViewCreated, so a view exists.
     */
    private void showProgressContainer() {
        View view = getView();
        view.findViewById(R.id.confirm_container).setVisibility(View.GONE);
        view.findViewById(R.id.progressbar_container).setVisibility(View.VISIBLE);
        view.findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    private void showConfirmContainer() {
        View view = getView();
        // No view once the dialog was closed while the request was pending.
        if (view == null) return;
        view.findViewById(R.id.progressbar_container).setVisibility(View.GONE);
        view.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        view.findViewById(R.id.confirm_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void onWebRequestPreExecute(WebRequest webRequest) {

    }

    @Override
    public void onWebRequestProgress(WebRequest webRequest, int progress) {

    }

    @Override
    public void onWebRequestPostExecute(WebRequest webRequest) {
        // Only an HTTP 200 whose status contains "success" shows the confirmation. A failed
        // request, any other response, or any other status is returned to the target as an error.
        if (webRequest instanceof HTVRedeemPoints) {
            HTVRedeemPoints htvRedeemPoints = (HTVRedeemPoints) webRequest;
            // Example: HTTP 200 with a status of "redeem success" passes, because contains is
            // used. "SUCCESS" fails, because the check is case-sensitive.
            if (webRequest.getResponse() != null && webRequest.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK
                    && htvRedeemPoints.getS_status() != null && htvRedeemPoints.getS_status().contains("success")) {
                redeemed = true;
                showConfirmContainer();
            } else {
                Intent intent = new Intent();
                // The request's error text becomes the message that the confirm dialog shows in
                // its alert.
                intent.putExtra("message", htvRedeemPoints.getError());
                if (getTargetFragment() != null) {
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
                }
                dismiss();

            }

        }
    }

    /**
     * With no network, a message is shown and nothing is sent. With no user, it returns silently.
     * In neither case does a web callback arrive, so the view keeps the panel onViewCreated chose.
     */
    private void redeemPointsOnServer() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
            return;
        }
        // The user is only checked for presence; the request is built from the publisher record
        // alone.
        HTVUser htvUser = HTVUser.getUser();
        if (htvUser == null) {
            return;
        }
        HTVRedeemPoints htvRedeemPoints = new HTVRedeemPoints(htvLinkedPublisher);
        // Registering this fragment as the IWebRequest listener is what routes the result to
        // onWebRequestPostExecute.
        htvRedeemPoints.setRequestManager(this);
        htvRedeemPoints.execute(getActivity());
    }
}
