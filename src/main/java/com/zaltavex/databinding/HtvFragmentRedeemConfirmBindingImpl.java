/*
 * Connects the default redeem confirm layout to three bound values (a publisher, an earnings total
 * and a conversion string) and writes them into three text views. Each setter stores its value,
 * ORs in a dirty bit and requests a rebind. Later the data binding runtime calls executeBindings,
 * which takes and clears the bits under the lock and updates only the views whose bits are set.
 * The constructor maps the six tagged views and passes the button and progress bar to the base
 * class. It ends with invalidateAll, so the first pass writes every view.
 */
package com.zaltavex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.zaltavex.model.HTVTotalEarningCounts;

/**
 * Binding for the default redeem confirm layout. Slots 1 to 3 show the publisher name, the
 * balance and the conversion text. Flags 0x1, 0x2 and 0x4 mark linkedPublisher, totalEarningPoints
 * and conversionPoints as changed; 0x8 is a full invalidation.
 */
public class HtvFragmentRedeemConfirmBindingImpl extends HtvFragmentRedeemConfirmBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no expressions take slots 4 and 5, after the bound views at 0 to 3.
        // Both layout variants must keep the same slots, since the base constructor reads them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_redeem_start, 4);
        sViewsWithIds.put(R.id.progressbar, 5);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    /* flag mapping
        flag 0 (0x1L): linkedPublisher
        flag 1 (0x2L): totalEarningPoints
        flag 2 (0x4L): conversionPoints
        flag 3 (0x8L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    /**
     * mapBindings fills a six-slot array with the root, the three text views, the button and the
     * progress bar. The count 6 must be one more than the highest slot index in use, 5.
     */
    public HtvFragmentRedeemConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HtvFragmentRedeemConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable child object is watched, which matches
        // onFieldChange returning false.
        super(bindingComponent, root, 0
            , (Button) bindings[4]
            , (ProgressBar) bindings[5]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view's slot, now that the view is held
        // in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first executeBindings writes all three texts even
        // though no setter has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs; 0x8 on its own is enough because each update mask
                // (0x9, 0xa, 0xc) includes it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one a setter added after the last pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Routes a generic variable to its typed setter by BR id. A value of the wrong type for a
        // known id throws ClassCastException, and an unknown id returns false without changing
        // anything.
        if (BR.linkedPublisher == variableId) {
            setLinkedPublisher((HTVPublisherData) variable);
        }
        else if (BR.totalEarningPoints == variableId) {
            setTotalEarningPoints((HTVTotalEarningCounts) variable);
        }
        else if (BR.conversionPoints == variableId) {
            setConversionPoints((java.lang.String) variable);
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
            mDirtyFlags |= 0x1L;
        }
        // Listeners observing this binding are told the property changed; scheduling the view
        // update is a separate step.
        notifyPropertyChanged(BR.linkedPublisher);
        super.requestRebind();
    }

    @Override
    public void setTotalEarningPoints(@Nullable HTVTotalEarningCounts TotalEarningPoints) {
        this.mTotalEarningPoints = TotalEarningPoints;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.totalEarningPoints);
        super.requestRebind();
    }

    @Override
    public void setConversionPoints(@Nullable java.lang.String ConversionPoints) {
        this.mConversionPoints = ConversionPoints;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.conversionPoints);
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
            // Copying and clearing the bits under one lock means a setter running during this pass
            // sets a fresh bit and causes another pass, instead of its change being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String linkedPublisherPubname = null;
        java.lang.String totalEarningPointsBalance = null;
        HTVPublisherData linkedPublisher = mLinkedPublisher;
        HTVTotalEarningCounts totalEarningPoints = mTotalEarningPoints;
        java.lang.String conversionPoints = mConversionPoints;

        // 0x9 is the publisher bit 0x1 or the full bit 0x8. Example: after only
        // setTotalEarningPoints the flags are 0x2, and 0x2 & 0x9 is 0, so the publisher name is
        // neither read nor rewritten.
        if ((dirtyFlags & 0x9L) != 0) {



                // A null publisher leaves the name null, so the text view is set to null rather
                // than left stale.
                if (linkedPublisher != null) {
                    // read linkedPublisher.pubname
                    linkedPublisherPubname = linkedPublisher.getPubname();
                }
        }
        // 0xa combines the earnings bit 0x2 with 0x8; a null earnings object leaves the balance
        // null.
        if ((dirtyFlags & 0xaL) != 0) {



                if (totalEarningPoints != null) {
                    // read totalEarningPoints.balance
                    totalEarningPointsBalance = totalEarningPoints.getBalance();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, linkedPublisherPubname);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, totalEarningPointsBalance);
        }
        // 0xc is the conversion bit 0x4 or 0x8; the string needs no property read and goes
        // straight to the view.
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, conversionPoints);
        }
    }
}
