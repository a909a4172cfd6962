/*
 * Shows a dialog listing platforms, with the current one checked. The setters are called before
 * the dialog is shown, because the source list and the checked id are read when the view is built
 * or when a fetch returns. loadPlatforms takes the first list available: the handed-in list, then
 * the host's list, then a network request. For a request, onWebRequestPostExecute passes the
 * result on to showPlatforms. showPlatforms refills the rows list the adapter already holds and
 * switches the progress and empty views. A tap arrives in onItemClick, which reports the pubname
 * to the target fragment and closes the dialog.
 */
package com.zaltavex.ui.fragment.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.global.rest.IWebRequest;
import com.global.rest.WebRequest;
import com.global.utility.Utility;
import com.google.gson.Gson;
import com.zaltavex.R;
import com.zaltavex.adapter.HTVRadioPlatformPickerAdapter;
import com.zaltavex.listner.ItemClickListener;
import com.zaltavex.model.HTVPublisher;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVUser;
import com.zaltavex.ui.activity.HTVHomeActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the rewards platforms (HTVHomeActivity.getPublishersList(), or a list handed in with
 * setPublishers, or else fetched here with HTVPublisher) with the current one checked. Tapping a
 * platform returns it to the target fragment: onActivityResult(getTargetRequestCode(), RESULT_OK,
 * intent with String extra "Platform" = its pubname), then the picker closes.
 */
public class HTVPlatformPicker extends DialogFragment implements ItemClickListener, IWebRequest, View.OnClickListener {
    public static final String CLASS_TAG = HTVPlatformPicker.class.getSimpleName();
    /**
     * This is the key under which the picked pubname is returned in the result intent.
     */
    public static final String EXTRA_PLATFORM = "Platform";

    /**
     * An empty string means no row is checked; the setter maps null to "", so the equals call in
     * showPlatforms never receives null.
     */
    private String selectedPlatformId = "";
    /**
     * When this is null or empty, loadPlatforms falls back to the host's list.
     */
    private List<HTVPublisherData> publishers;
    /** Copies of the publishers, so the adapter's selected flags stay local to the picker. */
    private final List<HTVPublisherData> rows = new ArrayList<>();
    /**
     * The adapter is created in onCreateView, and showPlatforms relies on it; both callers of
     * showPlatforms run after the view is built.
     */
    private HTVRadioPlatformPickerAdapter adapter;

    public HTVPlatformPicker() {
    }

    /** The publisher id to show as checked ("" for none). */
    public void setSelectedPlatformId(String selectedPlatformId) {
        this.selectedPlatformId = selectedPlatformId == null ? "" : selectedPlatformId;
    }

    /** Platforms to list instead of the home screen's publisher list. */
    public void setPublishers(List<HTVPublisherData> publishers) {
        this.publishers = publishers;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before the dialog's content is set, so the title bar
        // is removed here, as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started, so it is sized here: full width,
        // with the height following the list.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.htv_fragment_platform_picker, container, false);
        Typeface robotoMedium = Typeface.createFromAsset(getContext().getAssets(), "roboto_medium.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(), "roboto_regular.ttf");

        ((TextView) view.findViewById(R.id.platform_choose_title)).setTypeface(robotoMedium);
        ((TextView) view.findViewById(R.id.tv_no_data_found)).setTypeface(robotoRegular);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setTypeface(robotoRegular);
        btnCancel.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this same rows list, so clearing and refilling rows and then calling
        // notifyDataSetChanged updates it without building a new adapter.
        adapter = new HTVRadioPlatformPickerAdapter(rows, getContext());
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // getView() is still null inside onCreateView, so the freshly inflated view is passed
        // along instead.
        loadPlatforms(view);
        return view;
    }

    private void loadPlatforms(View view) {
        List<HTVPublisherData> source = publishers;
        // An empty handed-in list counts the same as none.
        if ((source == null || source.isEmpty()) && getActivity() instanceof HTVHomeActivity) {
            source = ((HTVHomeActivity) getActivity()).getPublishersList();
        }
        if (source != null && !source.isEmpty()) {
            showPlatforms(view, source);
        } else if (HTVUser.getUser() != null && HTVUser.getUser().getId() != null
                && Utility.isNetworkAvailable(getContext())) {
            // The progress bar stays visible until showPlatforms hides it when the reply arrives.
            view.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
            HTVPublisher request = new HTVPublisher();
            request.setRequestManager(this);
            request.execute(getContext());
        } else {
            showPlatforms(view, null);
        }
    }

    private void showPlatforms(View view, List<HTVPublisherData> source) {
        // The list is cleared first, so each call replaces the rows instead of adding to them.
        rows.clear();
        if (source != null) {
            Gson gson = new Gson();
            for (HTVPublisherData publisher : source) {
                // Entries that are null or have no pubname are skipped, because the pubname is
                // what a tap reports back.
                if (publisher == null || Utility.isEmpty(publisher.getPubname())) {
                    continue;
                }
                // A JSON round trip makes a separate object, so setSelected never marks the
                // objects in the host's shared list; only the fields Gson serializes are carried
                // over.
                HTVPublisherData row = gson.fromJson(gson.toJson(publisher), HTVPublisherData.class);
                // Rows are matched by id, not by name. For example, a selected id of "7" checks
                // only the row whose getId() is "7", and an empty selected id checks none, even a
                // publisher whose id is also empty.
                row.setSelected(!selectedPlatformId.isEmpty() && selectedPlatformId.equals(publisher.getId()));
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
        // The view can be null when a fetch returns after the view was destroyed; then only the
        // rows and the adapter are updated.
        if (view != null) {
            view.findViewById(R.id.progressbar).setVisibility(View.GONE);
            view.findViewById(R.id.tv_no_data_found).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, String pubname) {
        // The result is delivered by calling the target's onActivityResult directly, before the
        // dialog closes; with no target, a tap only closes the dialog.
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PLATFORM, pubname);
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        // This closes the dialog even when the tap comes after the state was saved, where a plain
        // dismiss could throw IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cancel) {
            // Cancel closes the dialog without telling the target anything.
            dismiss();
        }
    }

    @Override
    public void onWebRequestPreExecute(WebRequest request) {
    }

    @Override
    public void onWebRequestProgress(WebRequest request, int progress) {
    }

    @Override
    public void onWebRequestPostExecute(WebRequest request) {
        // Replies that arrive after the dialog was removed are dropped, and so are requests of any
        // other type.
        if (!isAdded() || !(request instanceof HTVPublisher)) {
            return;
        }
        List<HTVPublisherData> data = null;
        // A missing response or any status other than 200 ends in the empty state, the same as an
        // empty list.
        if (request.getResponse() != null && request.getResponse().getStatusCode() == HttpURLConnection.HTTP_OK) {
            data = ((HTVPublisher) request).getData();
        }
        showPlatforms(getView(), data);
    }
}
