/*
 * Click callback carrying the clicked view and an associated string value.
 */
package com.zaltavex.listner;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, String value);
}
