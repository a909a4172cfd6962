/*
 * Inflates the watch pager layout and sets the earn-points text to Roboto Regular loaded from the
 * app's assets. The font is loaded each time the view is created.
 */
package com.zaltavex.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zaltavex.R;

/**
 * This is a fragment class which contains points description.
 *
 */
public class HTVWatchPagerFragment extends Fragment {
    public static final String CLASS_TAG = HTVWatchPagerFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = inflater.inflate(R.layout.htv_fragment_watch_pager,container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        // getActivity is non-null here because initView is only called from onCreateView.
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "roboto_regular.ttf");
        ((TextView)rootView.findViewById(R.id.text_earn_points)).setTypeface(typefaceRegular);

    }

}
