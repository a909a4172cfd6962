/*
 * Renders an HTVReaction into a row: one image chosen by its selected status, a name and a count.
 * setReaction stores the reaction, sets bit 0x1 and requests a rebind. executeBindings clears the
 * bits, reads the reaction's fields, and records the branch of the selected-status condition in
 * local bits 0x8 or 0x4. It reads only the image resource for that branch, then writes all three
 * views together. The constructor maps four tagged views and calls invalidateAll so the first pass
 * fills the row.
 */
package com.zaltavex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zaltavex.BR;
import com.zaltavex.Utils.BindingUtils;
import com.zaltavex.model.HTVReaction;

/**
 * Binding for single_row_reaction_view. Slot 0 is the root (itemView), 1 the reaction image, 2 the
 * name and 3 the count. Flag 0x1 marks the reaction as changed, 0x2 is a full invalidation, and
 * 0x4/0x8 record which branch of the selectedStatus condition was taken.
 */
public class SingleRowReactionViewBindingImpl extends SingleRowReactionViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The root's id (itemView) is read through slot 0, so no view needs an id lookup.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    /* flag mapping
        flag 0 (0x1L): reaction
        flag 1 (0x2L): null
        flag 2 (0x4L): reaction.selectedStatus ? reaction.selectedImage : reaction.unselectedImage
        flag 3 (0x8L): reaction.selectedStatus ? reaction.selectedImage : reaction.unselectedImage
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public SingleRowReactionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, the image at 1, the name at 2 and the count at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SingleRowReactionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        // Slot 0 is held as itemView by the base class, so its tag is cleared through that field.
        this.itemView.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 matches the 0x3 mask, so the first pass evaluates the condition and writes
                // every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the reaction id is handled; other ids return false.
        if (BR.reaction == variableId) {
            setReaction((HTVReaction) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReaction(@Nullable HTVReaction Reaction) {
        this.mReaction = Reaction;
        synchronized(this) {
            // One bit covers the whole reaction, so the image, name and count are always
            // recomputed together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.reaction);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the reaction is null: status false,
        // images 0, name and count null.
        boolean reactionSelectedStatus = false;
        int reactionSelectedImage = 0;
        int reactionUnselectedImage = 0;
        int reactionSelectedStatusReactionSelectedImageReactionUnselectedImage = 0;
        java.lang.String reactionName = null;
        java.lang.String reactionCount = null;
        HTVReaction reaction = mReaction;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null reaction the status stays false, so the unselected branch is taken
                // below.
                if (reaction != null) {
                    // read reaction.selectedStatus
                    reactionSelectedStatus = reaction.isSelectedStatus();
                    // read reaction.name
                    reactionName = reaction.getName();
                    // read reaction.count
                    reactionCount = reaction.getCount();
                }
            // The branch bits are set only in the local copy, never in mDirtyFlags; they just
            // steer which image getter is called.
            if((dirtyFlags & 0x3L) != 0) {
                if(reactionSelectedStatus) {
                        // Example: a reaction with selectedStatus true and flags 0x1 becomes 0x9,
                        // so only getSelectedImage is called and the unselected image stays 0.
                        dirtyFlags |= 0x8L;
                }
                else {
                        // Marks the unselected branch; for a null reaction this still sets 0x4,
                        // but the null check below leaves the image at 0.
                        dirtyFlags |= 0x4L;
                }
            }
        }
        // batch finished

        if ((dirtyFlags & 0x8L) != 0) {

                // Reached only for the branch taken, so the other image getter is never called in
                // this pass.
                if (reaction != null) {
                    // read reaction.selectedImage
                    reactionSelectedImage = reaction.getSelectedImage();
                }
        }
        // 0x4 is set only when the status was false or the reaction was null.
        if ((dirtyFlags & 0x4L) != 0) {

                if (reaction != null) {
                    // read reaction.unselectedImage
                    reactionUnselectedImage = reaction.getUnselectedImage();
                }
        }

        // The unread image variable is 0 but is not chosen, because the ternary uses the same
        // status that set the branch bit.
        if ((dirtyFlags & 0x3L) != 0) {

                // read reaction.selectedStatus ? reaction.selectedImage : reaction.unselectedImage
                reactionSelectedStatusReactionSelectedImageReactionUnselectedImage = ((reactionSelectedStatus) ? (reactionSelectedImage) : (reactionUnselectedImage));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Receives resource 0 when the reaction is null; the name and count views are set to
            // null at the same time.
            BindingUtils.loadImage(this.mboundView1, reactionSelectedStatusReactionSelectedImageReactionUnselectedImage);
            TextViewBindingAdapter.setText(this.mboundView2, reactionName);
            TextViewBindingAdapter.setText(this.mboundView3, reactionCount);
        }
    }
}
