/*
 * Shows a modal message dialog with an optional success image and a Continue button. The caller
 * sets the text with setMessage before showing it, and must give the dialog a target fragment.
 * Continue reports RESULT_OK, the target request code and an empty intent to the target's
 * onActivityResult, then closes the dialog.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.zaltavex.R;

public class HTVFeedBackResponseFragment extends DialogFragment implements View.OnClickListener {
    public static final String CLASS_TAG = HTVFeedBackResponseFragment.class.getSimpleName();
    /**
     * Both values are read once, in initView, so setMessage must be called before the view is
     * created. Without that call the text is null and isSuccess stays false.
     */
    private String message;
    private boolean isSuccess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_feedback_response, container, false);
        // The dialog has no title bar. Touches outside it do not cancel it, so the Continue button
        // is the way on.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                "roboto_regular.ttf");

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        Button btnContinue = (Button) view.findViewById(R.id.btn_continue);
        ImageView successImageView = (ImageView) view.findViewById(R.id.success_image_view);
        btnContinue.setOnClickListener(this);

        tvMessage.setTypeface(robotoRegular);
        tvMessage.setText(message);

        // The success image stays visible only when isSuccess is true.
        if (!isSuccess) {
            successImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A target fragment must have been set, or this call fails on null.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        getDialog().dismiss();
    }

    public void setMessage(String message, boolean isSuccess) {
        this.message = message;
        this.isSuccess = isSuccess;
    }
}
