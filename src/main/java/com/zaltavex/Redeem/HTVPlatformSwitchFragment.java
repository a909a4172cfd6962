/*
 * Shows a dialog that lists the user's linked reward partners and opens the redeem confirmation
 * for the partner the user taps. When the view is built, the list comes from the application-wide
 * linked publishers. The home activity can later push a new list through setLinkedPublisherList,
 * which swaps the adapter data and switches between the list and the empty-state text. A row tap
 * arrives through the adapter callback, marks that row selected, finds the matching publisher
 * record in the activity's list by id and shows HTVRedeemConfirmFragment with this dialog as its
 * target. A RESULT_OK that comes back under request code 1 is passed on to this dialog's own
 * target, and then this dialog closes.
 */
package com.zaltavex.Redeem;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.HTVApplication;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVEarnWithAdapter;
import com.zaltavex.model.HTVLinkedPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.ui.activity.HTVHomeActivity;
import com.zaltavex.widget.DialogFragmentEx;

import java.util.ArrayList;
import java.util.List;

public class HTVPlatformSwitchFragment extends DialogFragmentEx implements View.OnClickListener, HTVEarnWithAdapter.OnLinkedItemListner {

    /**
     * Tag under which the intro dialog adds this dialog to the fragment manager.
     */
    public static final String CLASS_TAG = HTVPlatformSwitchFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private HTVEarnWithAdapter adapter;
    /**
     * Drives the empty-state check. Each setter and onCreateView replace the reference as a whole;
     * nothing is copied.
     */
    private List<HTVLinkedPublisher> linkedPublishers = new ArrayList<>();
    /**
     * Starts at -1, before any tap. Each tap stores its position here, and every adapter built
     * later is given it, so a rebuilt view keeps the last selection.
     */
    private int selectedPosition = -1;
    /**
     * The activity-side record that matched the last tapped partner; each lookup clears it first.
     */
    private HTVPublisherData selectedPublisherData;

    /**
     * Only stores the list. Unlike setLinkedPublisherList it touches neither the adapter nor the
     * empty-state views, and onCreateView replaces it with the application list.
     */
    public void setPublishers(List<HTVLinkedPublisher> publishers) {
        linkedPublishers = publishers;
    }

    /**
     * Asks the hosting activity for publishers. The cast requires the host to be an
     * HTVHomeActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HTVHomeActivity) getActivity()).getPublishers();

    }

    /**
     * May run before the view exists: showNoLinkedAccountUI returns early on a null view, and the
     * adapter is updated only when both the adapter and the list are non-null. A null list still
     * replaces the field, so an existing view switches to the no-data text.
     */
    public void setLinkedPublisherList(List<HTVLinkedPublisher> publishers) {
        this.linkedPublishers = publishers;
        showNoLinkedAccountUI(getView());
        if (publishers != null && adapter != null)
            adapter.setPublishers(publishers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_platform_switch, container, false);
        // Must run before initializeAdapter, because it assigns the recyclerView that the adapter
        // is attached to.
        initView(view);
        setToolBarTitle(view);
        // The application-wide list replaces whatever setPublishers or setLinkedPublisherList
        // stored before the view existed.
        linkedPublishers = HTVApplication.getInstance().getLinkedPublishers();
        initializeAdapter(linkedPublishers);
        showNoLinkedAccountUI(view);
        return view;
    }

    /**
     * Installs this dialog's toolbar as the activity's support action bar and blanks the built-in
     * title, so only the custom TextView shows the caption. The close icon dismisses the dialog.
     */
    private void setToolBarTitle(View view) {
        Typeface tvFontFamily = Typeface.createFromAsset(getResources().getAssets(), "roboto_regular.ttf");
        ((TextView) view.findViewById(R.id.tv_select_partner)).setTypeface(tvFontFamily);
        ((TextView) view.findViewById(R.id.tv_link_remove_partner)).setTypeface(tvFontFamily);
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

    private void initView(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // Lets the layout manager measure the list from its children.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView = view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(layoutManager);
        TextView textView = view.findViewById(R.id.tv_link_remove_partner);
        String linkRemovePartnerString = getString(R.string.link_remove_rewards_partner_visit_account);
        Spannable spannable = new SpannableString(linkRemovePartnerString);

        // A tap on the linked part opens the address with ACTION_VIEW. It uses the fragment's
        // startActivity, so the fragment must still be attached.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://Hideout.tv"));
                startActivity(myIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and uses the same color as the highlight set
                // below.
                ds.setUnderlineText(false);
                ds.setColor(Color.rgb(0, 138, 172));
            }
        };
        // The span runs from the first occurrence of the searched lowercase text in the string
        // resource to the end of the string. indexOf is case-sensitive, so the resource text must
        // match that casing exactly.
        spannable.setSpan(clickableSpan,
                linkRemovePartnerString.indexOf("hideout.tv"),
                linkRemovePartnerString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setHighlightColor(Color.rgb(0, 138, 172));
        textView.setText(spannable);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initializeAdapter(List<HTVLinkedPublisher> publishers) {
        adapter = new HTVEarnWithAdapter(publishers, getActivity());
        adapter.setOnLinkedItemListner(this);
        adapter.setSelectedPosition(selectedPosition);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A non-empty list shows the RecyclerView and hides the no-data text. A null or empty list
     * does the reverse.
     */
    private void showNoLinkedAccountUI(View view) {
        if (view == null)
            return;
        if (linkedPublishers != null && linkedPublishers.size() > 0) {
            view.findViewById(R.id.recycle_view).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_no_data_found).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.recycle_view).setVisibility(View.GONE);
            view.findViewById(R.id.tv_no_data_found).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter callback for a row tap. All rows are redrawn with the new selected position before
     * the confirmation opens.
     */
    @Override
    public void onLinkedItemSelected(HTVLinkedPublisher linkedPublisher, int pos) {
        selectedPosition = pos;
        adapter.setSelectedPosition(pos);
        adapter.notifyDataSetChanged();
        loadRewardRedeemConfirmFragment(linkedPublisher);
    }

    /**
     * Request code 1 routes the confirm dialog's result back to onActivityResult here. Ids are
     * compared ignoring case, and the loop does not stop at the first hit, so when several records
     * match, the last one in the activity's list is used.
     */
    private void loadRewardRedeemConfirmFragment(HTVLinkedPublisher linkedPublisher) {
        final HTVRedeemConfirmFragment htvRedeemConfirmFragment = new HTVRedeemConfirmFragment();
        htvRedeemConfirmFragment.setTargetFragment(this, 1);

        // Read from the activity at tap time rather than kept in this fragment.
        List<HTVPublisherData> htvPublisherDataList = ((HTVHomeActivity) getActivity()).getPublishersList();

        selectedPublisherData = null;
        for (HTVPublisherData htvPublisherData : htvPublisherDataList) {

            if (linkedPublisher.getId().equalsIgnoreCase(htvPublisherData.getId())) {
                selectedPublisherData = htvPublisherData;
            }
        }
        // If nothing matches, the dialog is not shown. The field is reset before the loop, so a
        // record left from an earlier tap does not count as found.
        if (selectedPublisherData == null) {
            return;
        }

        // update subId General
        if (selectedPublisherData.getSubid() == null) {
            // Fills the subid only when the record has none; an existing value is kept. The change
            // is made on the record object taken from the activity's list.
            selectedPublisherData.setSubid(linkedPublisher.getSubid());
            selectedPublisherData.setSubidUi(linkedPublisher.getSubidUi());
        }

        htvRedeemConfirmFragment.setSelectedLinkedPublisher(selectedPublisherData);
        htvRedeemConfirmFragment.show(getFragmentManager(), HTVRedeemConfirmFragment.CLASS_TAG);
    }

    /**
     * Request code 1 belongs to the confirm dialog. A cancel leaves this list open. Success is
     * forwarded upward with an empty message, and this dialog then closes too, so the whole chain
     * of dialogs unwinds.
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
