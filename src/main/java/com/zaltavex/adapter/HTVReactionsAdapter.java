/*
 * Shows a list of reactions through data binding, with each row bound to one HTVReaction. Lists
 * arrive through the constructor, through setReactionList for a full refresh or through
 * updateReactionItem for a single-row refresh. A tap on a row's clickable view goes to the
 * optional OnReactionClickListner together with the row position.
 */
package com.zaltavex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltavex.R;
import com.zaltavex.databinding.SingleRowReactionViewBinding;
import com.zaltavex.model.HTVReaction;

import java.util.List;

public class HTVReactionsAdapter extends RecyclerView.Adapter<HTVReactionsAdapter.ViewHolder> {
    List<HTVReaction> htvReactionList;
    private LayoutInflater layoutInflater;
    private Context context;
    private OnReactionClickListner onReactionClickListner;

    public HTVReactionsAdapter(Context context, List<HTVReaction> htvReactionList) {
        this.htvReactionList = htvReactionList;
        this.context = context;
    }

    public void setReactionList(List<HTVReaction> htvReactionList) {
        this.htvReactionList = htvReactionList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list but redraws only the given position. Other rows keep their old content
     * until they are next bound, so the new list should differ from the old one only at that
     * index.
     */
    public void updateReactionItem(List<HTVReaction> htvReactionList, int position) {
        this.htvReactionList = htvReactionList;
        notifyItemChanged(position);
    }


    public void setOnReactionClickListner(OnReactionClickListner onReactionClickListner) {
        this.onReactionClickListner = onReactionClickListner;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final HTVReaction htvReaction = htvReactionList.get(position);
        holder.binding.setReaction(htvReaction);
        // The click target is the binding's view with the id itemView in single_row_reaction_view,
        // not the holder's root view.
        holder.binding.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps made before a listener is set are ignored.
                if (onReactionClickListner != null) {
                    onReactionClickListner.onReactionClick(view, position);
                }

            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.single_row_reaction_view, parent, false);
        return new ViewHolder((SingleRowReactionViewBinding) binding);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (htvReactionList != null) {
            return htvReactionList.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final SingleRowReactionViewBinding binding;

        ViewHolder(SingleRowReactionViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Receives row taps; position is the index captured when the row was bound.
     */
    public interface OnReactionClickListner {
        void onReactionClick(View view, int position);
    }
}
