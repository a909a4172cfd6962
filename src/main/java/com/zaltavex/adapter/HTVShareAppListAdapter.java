/*
 * Shows share targets, each row bound through data binding to one ShareApps item, and reports row
 * taps by position to an optional OnAppClickListener. refreshAppList swaps the backing list and
 * redraws every row.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.databinding.SingleRowApplicationViewBinding;
import com.zaltavex.model.ShareApps;

import java.util.List;

public class HTVShareAppListAdapter extends RecyclerView.Adapter<HTVShareAppListAdapter.ViewHolder> {

    /**
     * Created on the first onCreateViewHolder from that parent's context, then reused for all
     * later rows.
     */
    private LayoutInflater layoutInflater;
    private List<ShareApps> listApp;
    private OnAppClickListener onAppClickListener;
    private PackageManager packageManager;
    private Context context;

    public HTVShareAppListAdapter(Context context, List<ShareApps> listApps) {
        this.listApp = listApps;
        this.context = context;
        this.packageManager = this.context.getPackageManager();
    }

    /**
     * Replaces the list reference without copying it and redraws all rows. A null list shows no
     * rows.
     */
    public void refreshAppList(List<ShareApps> listShareApps) {
        this.listApp = listShareApps;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Generated binding for single_row_application_view. Rows are filled through it instead of
         * through findViewById.
         */
        private final SingleRowApplicationViewBinding binding;

        //ViewHolder
        ViewHolder(SingleRowApplicationViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setOnAppClickListener(OnAppClickListener onClickListener) {
        this.onAppClickListener = onClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ShareApps appInfo = listApp.get(position);

        // The item becomes the layout's appInfo variable, which decides what the row shows.
        holder.binding.setAppInfo(appInfo);

        // Reports the position captured at bind time. Taps are ignored while no listener is set.
        holder.binding.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAppClickListener != null)
                    onAppClickListener.onAppClick(view, position);
            }
        });
    }

    @Override
    public HTVShareAppListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        // DataBindingUtil returns the base binding type, so the cast relies on
        // single_row_application_view generating SingleRowApplicationViewBinding.
        ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.single_row_application_view, viewGroup, false);
        return new HTVShareAppListAdapter.ViewHolder((SingleRowApplicationViewBinding) binding);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return listApp != null ? listApp.size() : 0;
    }


    //OnAppClickListener
    public interface OnAppClickListener {
        /**
         * Receives the tapped row view and the adapter position it was bound at.
         */
        void onAppClick(View view, int position);
    }
}
