/*
 * Implements TextWatcher so that every edit of the watched field turns off its TextInputLayout
 * error, and an error that validation put up disappears as the user types. Only afterTextChanged
 * acts.
 */
package com.zaltavex.ui.fragment.account;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/** Clears a field's error as soon as the user edits it. */
class ErrorResetWatcher implements TextWatcher {
    private final TextInputLayout layout;

    ErrorResetWatcher(TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A null layout is allowed and makes the watcher do nothing.
        if (layout != null) {
            layout.setErrorEnabled(false);
        }
    }
}
