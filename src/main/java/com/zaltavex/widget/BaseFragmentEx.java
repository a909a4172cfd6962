/*
 * Base fragment that hides the soft keyboard on resume and after popping the back stack, and maps
 * a category name to its id or deep-link URL by case-insensitive search of the host activity's
 * category list; the host must be an HTVBaseActivity, and the lookups need an HTVHomeActivity.
 */
package com.zaltavex.widget;

import androidx.fragment.app.Fragment;

import com.zaltavex.model.HTVCategory;
import com.zaltavex.ui.activity.HTVBaseActivity;
import com.zaltavex.ui.activity.HTVHomeActivity;

public class BaseFragmentEx extends Fragment {

    public void hideSoftKeyboard() {
        ((HTVBaseActivity)getActivity()).hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSoftKeyboard();
    }

    public void popFragment() {
        getFragmentManager().popBackStack();
        hideSoftKeyboard();
    }

    public String getCategoryIdByCategoryName(String categoryName) {
        String result = "0";

        // The loop never breaks, so if several categories share a name the last one wins; with no
        // match the result stays "0".
        for(HTVCategory category : ((HTVHomeActivity)getActivity()).getCategories()) {
            if(category.getName() != null && category.getName().toLowerCase().contentEquals(categoryName.toLowerCase())) {
                result = category.getCategoryId();
            }
        }

        return result;
    }

    public String getCategoryFeedIdByCategoryName(String categoryName) {
        // Defaults to the given name, which is returned unchanged when nothing matches.
        String result = categoryName;

        for(HTVCategory category : ((HTVHomeActivity)getActivity()).getCategories()) {
            if (category.getName() != null && category.getName().toLowerCase().contentEquals(categoryName.toLowerCase())) {
                result = category.getDeepLinkURL();
            }
        }

        return result;
    }
}
