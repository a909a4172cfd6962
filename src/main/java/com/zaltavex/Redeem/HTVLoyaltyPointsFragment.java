/*
 * Shows a dialog with the user's loyalty point totals, a redeem button, a history link and a promo
 * code field. When the view is created it turns on the progress state and asks HTVHomeActivity to
 * fetch the totals. The totals come back through setHtvTotalEarningCounts or
 * onWebRequestPostExecute, and each binds them when the status is "ok". Applying a promo code runs
 * an HTVPromoCode request with this fragment as listener, then fetches the totals again. The
 * fragment casts its activity to HTVBaseActivity, AppCompatActivity and HTVHomeActivity, so it
 * must be hosted by an activity that is all three.
 */
package com.zaltavex.Redeem;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.databinding.HtvFragmentLoyaltyPointsBinding;
import com.zaltavex.listner.APIProgressListener;
import com.zaltavex.model.HTVPromoCode;
import com.zaltavex.model.HTVTotalEarningCounts;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.ui.fragment.account.HTVReportBugFragment;
import com.zaltavex.widget.DialogFragmentEx;

import java.net.HttpURLConnection;

public class HTVLoyaltyPointsFragment extends DialogFragmentEx implements IWebRequest, View.OnClickListener {
    public static final String CLASS_TAG = HTVLoyaltyPointsFragment.class.getSimpleName();
    /**
     * Set by setProgressVisibility and cleared when any request finishes; that value is what
     * progressListener receives.
     */
    private boolean inProgress;
    private HtvFragmentLoyaltyPointsBinding htvFragmentLoyaltyPointsBinding;
    /**
     * Optional; when it is set, it is told only once a request finishes, and always with false.
     */
    private APIProgressListener progressListener;

    /**
     * Returns false for null or empty input before the pattern is tried.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void setProgressListener(APIProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives activity re-creation, so the binding and progressListener
        // fields are kept.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Inflated through data binding so that setEarningPoints1 can fill the totals later; the
        // root tag decides whether the phone or the sw600dp binding is created.
        htvFragmentLoyaltyPointsBinding = DataBindingUtil.inflate(inflater, R.layout.htv_fragment_loyalty_points, container, false);
        ((HTVBaseActivity) getActivity()).hideSoftKeyBoard();
        rootView = htvFragmentLoyaltyPointsBinding.getRoot();
        initView(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView(View view) {
        initToolBar(view);
        view.findViewById(R.id.btn_redeem_points)
                .setOnClickListener(this);
        view.findViewById(R.id.redemption_history)
                .setOnClickListener(this);
        view.findViewById(R.id.btn_promo_code).setOnClickListener(this);
        EditText promoCodeEdit = view.findViewById(R.id.edit_promo_code);


        /*
         * Apply the promo code when the keyboard's go/done or enter key is pressed
         */
        promoCodeEdit.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            // Returns true only for the GO or DONE action, or for an Enter key-down event; any
            // other key falls through to the default handling.
            if ((actionId == EditorInfo.IME_ACTION_GO)
                    || (actionId == EditorInfo.IME_ACTION_DONE)
                    || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                ((HTVBaseActivity) getActivity()).hideKeyBoard(v);
                // Passing the promo button itself makes onClick take the promo branch, so the
                // keyboard path and the button path run the same code.
                onClick(view.findViewById(R.id.btn_promo_code));
                handled = true;
            }
            return handled;
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched here rather than in onCreateView because getView is set by now, so
        // setProgressVisibility can find the progress bar.
        getEarningPointsFromServer();
    }

    private void initToolBar(View view) {
        // The font is loaded from assets again each time the toolbar is built.
        Typeface mediumTf = Typeface.createFromAsset(getResources().getAssets(), "roboto_medium.ttf");
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");
        TextView toolbar_title = view.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Loyalty Program Rewards");
        toolbar_title.setTypeface(mediumTf);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.cross));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive after the view is gone are ignored, because applyPromoCode reads the
        // field through getView.
        if (getView() == null)
            return;
        if (view.getId() == R.id.btn_redeem_points) {
            HTVRedeemIntroFragment fragment = new HTVRedeemIntroFragment();
            // Any result sent back to this fragment, whatever its request code, makes
            // onActivityResult fetch the totals again.
            fragment.setTargetFragment(this, 1);
            fragment.show(getFragmentManager(), HTVRedeemIntroFragment.CLASS_TAG);
        } else if (view.getId() == R.id.redemption_history) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example/earnings.php")));
        }
        else if (view.getId() == R.id.btn_promo_code) {
            ((HTVBaseActivity) getActivity()).hideKeyBoard(view);
            applyPromoCode();
        }
    }

    private void applyPromoCode() {
        EditText editText = getView().findViewById(R.id.edit_promo_code);
        String promoCode = editText.getText().toString();
        // Checks run in order: empty code, then network, then user; a null user returns quietly,
        // with no message and no progress shown.
        if (Utility.isEmpty(promoCode)) {
            Utility.showMessage(getActivity(), "Please Enter Promo Code");
        } else if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
        } else {
            if (HTVUser.getUser() == null) return;
            setProgressVisibility(true);
            HTVPromoCode htvPromoCode = new HTVPromoCode(promoCode.trim());
            // The request reports back through IWebRequest, so its reply is handled in
            // onWebRequestPostExecute.
            htvPromoCode.setRequestManager(this);
            htvPromoCode.execute(getActivity());
        }
    }

    /**
     * Callers must pass counts with a non-null status; statuses other than "ok" and "error" only
     * hide the progress.
     */
    public void setHtvTotalEarningCounts(HTVTotalEarningCounts htvTotalEarningCounts) {
        setProgressVisibility(false);
        if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("ok")) {
            htvFragmentLoyaltyPointsBinding.setEarningPoints1(htvTotalEarningCounts);
        } else if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("error")) {
            Log.e(CLASS_TAG, "total earning api error:  Invalid data");
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Progress is cleared before the response is checked, so a failed or non-200 request still
        // hides the indicator.
        inProgress = false;
        setProgressVisibility(false);
        if (progressListener != null) {
            progressListener.inProgress(inProgress);
        }

        if (request instanceof HTVTotalEarningCounts) {
            // Only a present response with HTTP 200 is read; anything else leaves the shown totals
            // unchanged.
            if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HTVTotalEarningCounts htvTotalEarningCounts = (HTVTotalEarningCounts) request;
                if (htvTotalEarningCounts.getS_status() != null) {
                    if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("ok")) {
                        htvFragmentLoyaltyPointsBinding.setEarningPoints1(htvTotalEarningCounts);
                    } else if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("Error")) {
                        Log.e(CLASS_TAG, "total earning api error:  Invalid data");
                    }
                }
            }
        } else if (request instanceof HTVPromoCode) {
            if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
                HTVPromoCode htvPromoCode = (HTVPromoCode) request;
                setProgressVisibility(false);
                // A null status ends handling with no refresh and no message.
                if (htvPromoCode.getS_status() == null) return;
                // Totals are fetched again so the points reflect the applied code; the server's
                // message is then shown together with its status.
                getEarningPointsFromServer();
                Utility.showAPIResponse(getActivity(), htvPromoCode.getMessage(), htvPromoCode.getS_status());
            }
        }
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int percentage) {
    }


    /**
     * Updates the flag, the host activity's indicator and the local bar in that order. The
     * activity is updated even when the view is already gone.
     */
    private void setProgressVisibility(boolean visible) {
        inProgress = visible;
        // The cast throws ClassCastException if the host is not an HTVHomeActivity.
        HTVHomeActivity activity = (HTVHomeActivity) getActivity();
        if (activity != null) {
            activity.inProgress(visible);
        }

        if (getView() == null)
            return;
        ProgressBar bar = getView().findViewById(R.id.progressbar);
        if (visible) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }
    }


    private void loadReportBugFragment() {
        HTVReportBugFragment fragment = new HTVReportBugFragment();
        fragment.setFromHomeActivity(true);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.home_screen_container,
                fragment, HTVReportBugFragment.CLASS_TAG);
        transaction.addToBackStack(HTVReportBugFragment.CLASS_TAG);
        transaction.commit();
    }

    /**
     * Progress is shown here and hidden when the totals reach setHtvTotalEarningCounts or
     * onWebRequestPostExecute.
     */
    private void getEarningPointsFromServer() {
        setProgressVisibility(true);
        ((HTVHomeActivity) getActivity()).getEarningPointsFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Totals are fetched again whatever the requestCode or resultCode.
        getEarningPointsFromServer();
    }

}
