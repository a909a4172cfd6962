/*
 * Callback passing the title of the category the user selected.
 */
package com.zaltavex.listner;

public interface NavigationListener {
    void onCategorySelect(String title);
}
