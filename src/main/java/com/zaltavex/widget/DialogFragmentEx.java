/*
 * Base dialog fragment that keeps the soft keyboard hidden while shown and, on dismissal, hides
 * the keyboard and clears the home activity's progress indicators. On tablets onCreateDialog
 * builds a plain dialog with the keyboard hidden; on phones it builds a titleless, transparent,
 * full-screen dialog holding an empty RelativeLayout.
 */
package com.zaltavex.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;

public class DialogFragmentEx extends DialogFragment {

    public DialogFragmentEx() {}

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        HTVHomeActivity home = (HTVHomeActivity) getActivity();
        // getActivity() returns null once the fragment is detached, so a dismissal after detach
        // skips this cleanup.
        if (home != null) {
            home.hideSoftKeyBoard();
            home.setProgressVisibility(false);
            home.inProgress(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle saved) {
        HTVBaseActivity base = (HTVBaseActivity) getActivity();
        Dialog dialog = new Dialog(getActivity());
        if (base.isTablet()) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            return dialog;
        } else {
            RelativeLayout root = new RelativeLayout(getActivity());
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // requestWindowFeature must run before setContentView, or Android throws an exception.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Stretches the window to fill the screen, since a Dialog window otherwise sizes
            // itself to its content.
            dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        HTVBaseActivity base = (HTVBaseActivity) getActivity();

        base.hideSoftKeyBoard();
    }


}
