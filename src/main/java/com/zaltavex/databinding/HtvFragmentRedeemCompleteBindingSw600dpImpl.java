/*
 * Does the same job as HtvFragmentRedeemCompleteBindingImpl for the sw600dp variant of the
 * redeem-complete layout. It uses the same slot numbers, so the base class's button, containers
 * and progress bar fields point to matching views in either layout. linkedPublisher's pubname goes
 * into the TextView at slot 1. Bit 0x1 marks a new publisher and 0x2 a full invalidation, and
 * executeBindings applies the text when either is set.
 */
package com.zaltavex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zaltavex.BR;
import com.zaltavex.R;
import com.zaltavex.model.HTVPublisherData;

/**
 * Binding for the sw600dp redeem complete layout. Slot 1 shows the linked publisher's name.
 * Flag 0x1 marks linkedPublisher as changed and 0x2 is a full invalidation.
 */
public class HtvFragmentRedeemCompleteBindingSw600dpImpl extends HtvFragmentRedeemCompleteBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no expressions take slots 2 to 5, after the bound views at 0 and 1.
        // Both layout variants must keep the same slots, since the base constructor reads them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.confirm_container, 2);
        sViewsWithIds.put(R.id.btn_return_account, 3);
        sViewsWithIds.put(R.id.progressbar_container, 4);
        sViewsWithIds.put(R.id.progressbar, 5);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    /* flag mapping
        flag 0 (0x1L): linkedPublisher
        flag 1 (0x2L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public HtvFragmentRedeemCompleteBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 6 slots: 0 for the root FrameLayout, 1 for the name TextView, and 2 to 5
        // for the views registered by id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HtvFragmentRedeemCompleteBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts rely on the sw600dp layout keeping the same view types at these ids as the
        // default layout.
        super(bindingComponent, root, 0
            , (Button) bindings[3]
            , (LinearLayout) bindings[2]
            , (ProgressBar) bindings[5]
            , (LinearLayout) bindings[4]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // The layout's binding tags are removed once the views are captured in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Each new binding therefore starts dirty and schedules its first pass right away.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment, not an OR, so it also drops a pending 0x1, which the
                // 0x3 mask would treat the same way anyway.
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
        // A value of another type under this id fails the cast with a ClassCastException; null
        // passes through.
        if (BR.linkedPublisher == variableId) {
            setLinkedPublisher((HTVPublisherData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLinkedPublisher(@Nullable HTVPublisherData LinkedPublisher) {
        this.mLinkedPublisher = LinkedPublisher;
        synchronized(this) {
            // ORing keeps a pending invalidation bit, so both bits can be set at once.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the bindable property are told first; the view update itself waits for the
        // scheduled rebind.
        notifyPropertyChanged(BR.linkedPublisher);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, this is never asked to track a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The lock makes reading and zeroing the flags one step against concurrent setters.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String linkedPublisherPubname = null;
        HTVPublisherData linkedPublisher = mLinkedPublisher;

        // For example, flags 0x2 right after construction with no publisher set: the check passes,
        // the name stays null, and the TextView gets null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (linkedPublisher != null) {
                    // read linkedPublisher.pubname
                    linkedPublisherPubname = linkedPublisher.getPubname();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs for the same mask as the read above, so the text is written exactly when the
            // name was recomputed.
            TextViewBindingAdapter.setText(this.mboundView1, linkedPublisherPubname);
        }
    }
}
