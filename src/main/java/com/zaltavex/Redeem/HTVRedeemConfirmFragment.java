/*
 * Shows what a publisher record's earned balance is worth in that partner's currency and lets the
 * user start redemption. Once the view exists, it asks the home activity for the balance and for
 * the partner's point settings. setHtvTotalEarningCounts and setPlatformPointSetting accept those
 * results. setPlatformPointSetting recomputes the shown amount when counts are already stored, and
 * setHtvTotalEarningCounts recomputes it on each "ok" response using whatever ratio the record
 * holds at that moment. The start button opens HTVRedeemCompleteFragment with this dialog as
 * target. Its cancel result shows the error in an alert, and its success result is forwarded to
 * this dialog's own target before this dialog closes.
 */
package com.zaltavex.Redeem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.databinding.HtvFragmentRedeemConfirmBinding;
import com.zaltavex.model.HTVEarnPoints;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVTotalEarningCounts;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

public class HTVRedeemConfirmFragment extends DialogFragmentEx implements View.OnClickListener {
    public static final String CLASS_TAG = HTVRedeemConfirmFragment.class.getSimpleName();
    /**
     * Kept as a field because the setters update the bound values after view creation.
     */
    private HtvFragmentRedeemConfirmBinding htvFragmentRedeemConfirmBinding;
    private HTVPublisherData htvLinkedPublisher;
    /**
     * The last balance received, so that setPlatformPointSetting can recompute the amount once the
     * settings arrive.
     */
    private HTVTotalEarningCounts htvTotalEarningCounts;
    private HTVEarnPoints htvEarnPoints;

    public void setSelectedLinkedPublisher(HTVPublisherData htvLinkedPublisher) {
        this.htvLinkedPublisher = htvLinkedPublisher;
    }

    /**
     * Copies the currency name, ratio and rounding flag onto the publisher record, where
     * conversionPoints and the label read them. setSelectedLinkedPublisher must have been called
     * first.
     */
    public void setPlatformPointSetting(HTVEarnPoints htvEarnPoints) {
        this.htvEarnPoints = htvEarnPoints;
        htvLinkedPublisher.setCurrencyName(htvEarnPoints.getSettings().getCurrency().getName());
        htvLinkedPublisher.setRatio(htvEarnPoints.getSettings().getCurrency().getRatio());
        htvLinkedPublisher.setRound(htvEarnPoints.getSettings().getCurrency().isRound());
        if (htvTotalEarningCounts != null) {
            setEarningPoints(htvTotalEarningCounts);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the publisher record, counts and settings across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        htvFragmentRedeemConfirmBinding = DataBindingUtil.inflate(inflater, R.layout.htv_fragment_redeem_confirm, container, false);
        View view = htvFragmentRedeemConfirmBinding.getRoot();
        htvFragmentRedeemConfirmBinding.setLinkedPublisher(htvLinkedPublisher);
        initView(view);
        view.requestFocus();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests start after the view exists, so setProgressVisibility can find the
        // progress bar. They run again whenever the view is recreated. The points request uses the
        // record's pub id and adwall id.
        getEarningPointsFromServer();
        ((HTVHomeActivity) getActivity()).getPointsRequest(htvLinkedPublisher.getPubId(), htvLinkedPublisher.getAdwallId());

    }

    private void initView(View view) {
        initToolBar(view);
        view.findViewById(R.id.btn_redeem_start).setOnClickListener(this);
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
                dismiss();
            }
        });
    }

    /**
     * Divides the balance by 9, takes ratio percent of that, then either applies
     * Utility.customRound or rounds to two decimals. Example without rounding: balance 100 and
     * ratio 33 give 11.111 points, then 3.6667, then 366.67 rounded to 367, which returns 3.67.
     */
    private double conversionPoints(double balance) {
        double points = balance / 9;
        double ratio = htvLinkedPublisher.getRatio();
        double result = ratio / 100d * points;
        if (htvLinkedPublisher.isRound()) {
            return Utility.customRound(result);
        } else {
            result = Math.round(result * 100);
            return result / 100d;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_redeem_start:
                // Only the start button is registered with this listener.
                redeemRewardsStartProcessing();
                break;
        }

    }

    /**
     * Checks the network before opening the complete dialog. That dialog checks again before
     * sending.
     */
    private void redeemRewardsStartProcessing() {
        if (!Utility.isNetworkAvailable(getActivity())) {
            Utility.showMessage(getActivity(), getString(R.string.network_connectivity_error_message));
            return;
        }
        HTVRedeemCompleteFragment htvRedeemCompleteFragment = new HTVRedeemCompleteFragment();
        // Request code 1 routes the complete dialog's result to onActivityResult here.
        htvRedeemCompleteFragment.setTargetFragment(this, 1);
        htvRedeemCompleteFragment.setSelectedLinkedPublisher(htvLinkedPublisher);
        htvRedeemCompleteFragment.show(getFragmentManager(), HTVRedeemCompleteFragment.CLASS_TAG);
    }

    /**
     * An unparsable balance falls back to 0, so the label reads "0.0" followed by the currency
     * name. A double is concatenated as is, so 5 shows as "5.0".
     */
    private synchronized void setEarningPoints(HTVTotalEarningCounts totalEarningCounts) {
        setProgressVisibility(false);
        double balance = 0.0;
        try {
            balance = Double.parseDouble(totalEarningCounts.getBalance());
        } catch (Exception e) {
            Log.e(CLASS_TAG, "ERROR in response:" + e.toString());
        }
        htvFragmentRedeemConfirmBinding.setConversionPoints(conversionPoints(balance) + " " + htvLinkedPublisher.getCurrencyName());
    }

    private void setProgressVisibility(boolean visible) {
        if (getView() != null) {

            ProgressBar progressBar = getView().findViewById(R.id.progressbar);
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void getEarningPointsFromServer() {
        setProgressVisibility(true);
        ((HTVHomeActivity) getActivity()).getEarningPointsFromServer();
    }

    /**
     * On an "ok" status (any case) it rounds the balance down to a multiple of 9 before binding
     * and converting it. Example: 100 leaves remainder 1 and becomes 99. A value that parseInt
     * rejects, such as "100.5", is kept unchanged. The passed object's balance is overwritten. An
     * "error" status is only logged, and any other status does nothing.
     */
    public void setHtvTotalEarningCounts(HTVTotalEarningCounts htvTotalEarningCounts) {
        this.htvTotalEarningCounts = htvTotalEarningCounts;
        if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("ok")) {
            // round the balance down to a multiple of 9
            String point = htvTotalEarningCounts.getBalance();
            try {
                int balance = Integer.parseInt(point);
                int remainder = balance % 9;
                balance = balance - remainder;
                point = String.valueOf(balance);
            } catch (Exception e) {
            }
            htvTotalEarningCounts.setBalance(point);
            htvFragmentRedeemConfirmBinding.setTotalEarningPoints(htvTotalEarningCounts);
            setEarningPoints(htvTotalEarningCounts);
        } else if (htvTotalEarningCounts.getS_status().equalsIgnoreCase("error")) {
            Log.e(CLASS_TAG, "total earning api error:  Invalid data");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The complete dialog always supplies an Intent, and its "message" carries the request's
        // error text.
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
            String errorMsg = data.getStringExtra("message");
            showAlert(errorMsg);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("message", "");
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }

            dismiss();

        }
    }

    /**
     * The alert can't be cancelled and closes only with Ok. The confirm dialog stays open behind
     * it, so the user can try again.
     */
    private void showAlert(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Error");
        alertDialogBuilder.setMessage(message).setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
