/*
 * Opens the redeem flow: a dialog with a close icon and a choose-partner button that stacks
 * HTVPlatformSwitchFragment on top, with this dialog as its target. Creating it asks the home
 * activity for publishers ahead of showing the partner list. A RESULT_OK passed back up from the
 * later dialogs is forwarded to this dialog's own target, if there is one, and then this dialog
 * closes. A cancel is ignored.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.zaltavex.R;
import com.zaltavex.databinding.HtvFragmentRedeemIntroBinding;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

public class HTVRedeemIntroFragment extends DialogFragmentEx implements View.OnClickListener {
    public static final String CLASS_TAG = HTVRedeemIntroFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this dialog across configuration changes. The cast requires the host to be an
        // HTVHomeActivity.
        setRetainInstance(true);
        ((HTVHomeActivity) getActivity()).getPublishers();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is discarded; the binding's root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        HtvFragmentRedeemIntroBinding htvFragmentRedeemIntroBinding = DataBindingUtil.inflate(inflater, R.layout.htv_fragment_redeem_intro, container, false);
        View view = htvFragmentRedeemIntroBinding.getRoot();
        initView(view);
        return view;
    }

    private void initView(View view) {
        setToolBarTitle(view);
        view.findViewById(R.id.choose_partner).setOnClickListener(this);
    }

    private void setToolBarTitle(View view) {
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


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.choose_partner:
                loadPlatformSwitchFragment();
                break;
        }
    }

    private void loadPlatformSwitchFragment() {
        HTVPlatformSwitchFragment htvPlatformSwitchFragment = new HTVPlatformSwitchFragment();
        // Request code 1 lets onActivityResult here pick up the partner list's success result.
        htvPlatformSwitchFragment.setTargetFragment(this, 1);
        htvPlatformSwitchFragment.show(getFragmentManager(), HTVPlatformSwitchFragment.CLASS_TAG);
    }

    /**
     * Only RESULT_OK under request code 1 acts. It passes an empty message upward and closes this
     * dialog, ending the chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("message", "");
            if (getTargetFragment() != null) {
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
            dismiss();
        }
    }
}
