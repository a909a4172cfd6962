/*
 * Shows the About tab for a loaded channel: its name, creation date and view count, HTML
 * description, a list of social link labels and a subscribe button. It inherits the loading,
 * subscription request and login flow from HTVCategoryTabsFragment. It reads the channel and the
 * subscription flag from that class's static fields, so those must be filled before its view is
 * built. Tapping a link opens that link's data as a URI. The subscribe button is repainted from
 * the shared flag whenever a view is created or a subscription change made from this tab succeeds.
 */
package com.zaltavex.ui.fragment.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.global.utility.Utility;
import com.zaltavex.R;
import com.zaltavex.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

public class HTVCategoryAboutFragment extends HTVCategoryTabsFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String CLASS_TAG = HTVCategoryAboutFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_about_category, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Fonts are loaded from the app's assets on every view build and then applied widget by
        // widget below.
        Typeface roboto_regular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");
        Typeface helvetica = Typeface.createFromAsset(getContext().getAssets(), "helvetica.ttf");
        Typeface helvetica_neue = Typeface.createFromAsset(getContext().getAssets(), "helvetica_neue.ttf");
        Typeface helvetica_bold = Typeface.createFromAsset(getContext().getAssets(), "helvetica_bold.ttf");


        TextView categoryName = (TextView) view.findViewById(R.id.category_name);
        TextView createdDateViews = (TextView) view.findViewById(R.id.created_date_views);
        TextView descriptionRefView = (TextView) view.findViewById(R.id.description_title);
        TextView descriptionView = (TextView) view.findViewById(R.id.description);
        TextView linksRefView = (TextView) view.findViewById(R.id.links_title);
        Button subscribeButton = (Button) view.findViewById(R.id.subscribe);
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scrollView);
        scrollView.setNestedScrollingEnabled(true);
        subscribeButton.setOnClickListener(this);

        categoryName.setTypeface(roboto_regular);
        createdDateViews.setTypeface(helvetica);
        descriptionRefView.setTypeface(helvetica_bold);
        descriptionView.setTypeface(helvetica);
        linksRefView.setTypeface(helvetica_bold);
        subscribeButton.setTypeface(helvetica_neue);

        List<String> socialMediaLinks = new ArrayList<>();
        // Labels are collected in the same order as the channel's social links, so a list position
        // later indexes the same link in onItemClick.
        for (ChannelInfo.SocialLinks socialLink : category.getSocialLinksList()) {
            socialMediaLinks.add(socialLink.getLabel());
        }

        // With no links only the heading is hidden; the list is still attached, just empty.
        if (socialMediaLinks.size() == 0) {
            linksRefView.setVisibility(View.GONE);
        }
        // For populating list data
        ListView socialListView = (ListView) view.findViewById(R.id.social_list);
        socialListView.setOnItemClickListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.single_row_social_links, socialMediaLinks);

        // Setting adapter for listview
        socialListView.setAdapter(adapter);

        categoryName.setText("Hideout.tv " + category.getFeedName());
        // Example: a channel with 1200 views gives "Created: <formatted date> • 1200 Views Total".
        String date = "Created: " + Utility.formatDate(category.getCreatedAt()) + " • " + category.getViews() + " Views Total";
        createdDateViews.setText(date);
        // The description is rendered as HTML, so tags in the feed text become formatting instead
        // of showing as text.
        // A channel without a description shows none.
        descriptionView.setText(category.getFeedDescription() == null ? "" : Html.fromHtml(category.getFeedDescription()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        changeButtonColor();
    }

    /**
     * Runs from onViewCreated and after a successful subscribe response sent by this tab; it does
     * nothing once the view is gone, so a late response cannot touch a destroyed layout.
     */
    @Override
    public void changeButtonColor() {
        if (getView() != null) {
            getView().findViewById(R.id.subscribe).setBackground(getResources().getDrawable(isSubscribed ? R.drawable.subscribe_button_selector :
                    R.drawable.subscribe_button_selector_yellow));
            ((Button) getView().findViewById(R.id.subscribe)).setText(isSubscribed ? "SUBSCRIBED" : "SUBSCRIBE");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Goes through the inherited subscribe flow, which checks network and login before any
            // request is sent.
            case R.id.subscribe:
                onSubscribeClick();
                break;

            default:
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The link data is turned into a string before parsing; if no installed app can handle
            // the URI, the error is only logged and the user sees nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((category.getSocialLinksList().get(position).getData() + ""))));
        } catch (ActivityNotFoundException exception) {
            Log.e(CLASS_TAG, exception.toString());
        }
    }
}
