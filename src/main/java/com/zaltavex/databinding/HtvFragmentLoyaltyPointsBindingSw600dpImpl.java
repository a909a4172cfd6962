/*
 * Binds the sw600dp resource variant of the loyalty points layout to its views. It maps twelve
 * views and binds one variable, the earnings counts. Setting that variable or invalidating sets a
 * bit in mDirtyFlags and schedules a rebind. executeBindings later snapshots and clears the bits,
 * applies fixed fonts when bit 0x2 is set, and writes the balance text when either bit is set. The
 * slot numbers and flag bits are the same as in HtvFragmentLoyaltyPointsBindingImpl.
 */
package com.zaltavex.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.zaltavex.Utils.BindingUtils;
import com.zaltavex.model.HTVTotalEarningCounts;

public class HtvFragmentLoyaltyPointsBindingSw600dpImpl extends HtvFragmentLoyaltyPointsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This variant includes no other layouts, so there is no include table.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The promo code field and the progress bar are found only by id and sit in slots 10 and
        // 11, after the ten tagged views.
        sViewsWithIds.put(R.id.edit_promo_code, 10);
        sViewsWithIds.put(R.id.progressbar, 11);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final TextView mboundView7;
    /* flag mapping
        flag 0 (0x1L): earningPoints1
        flag 1 (0x2L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public HtvFragmentLoyaltyPointsBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Passes twelve slots to mapBindings: ten for tagged views plus the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HtvFragmentLoyaltyPointsBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the widget type the base class expects, such as slot 6 for the
        // redeem button and slot 9 for the redemption history text; no observable fields are
        // declared.
        super(bindingComponent, root, 0
            , (Button) bindings[8]
            , (Button) bindings[6]
            , (TextView) bindings[3]
            , (EditText) bindings[10]
            , (TextView) bindings[4]
            , (ProgressBar) bindings[11]
            , (TextView) bindings[9]
            );
        // Each located view has its binding tag reset to null so that the tag does not stay on the
        // view.
        this.btnPromoCode.setTag(null);
        this.btnRedeemPoints.setTag(null);
        this.earningPoints.setTag(null);
        this.hideoutPointsTitle.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.redemptionHistory.setTag(null);
        // Registers this binding on the root view; invalidateAll then queues the first binding
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x2; because the balance check uses the 0x3 mask, this
                // still rewrites the text as well as the fonts.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A non-zero flag word, including the -1 set at construction, means a pass is still
            // due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Other ids return false so the caller knows the variable was not set.
        if (BR.earningPoints1 == variableId) {
            // A non-null value that is not an HTVTotalEarningCounts makes this cast throw.
            setEarningPoints1((HTVTotalEarningCounts) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEarningPoints1(@Nullable HTVTotalEarningCounts EarningPoints1) {
        this.mEarningPoints1 = EarningPoints1;
        synchronized(this) {
            // Bit 0x1 alone leads the next pass to set only the balance text.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the change, then schedules executeBindings instead of running it
        // immediately.
        notifyPropertyChanged(BR.earningPoints1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this always reports that nothing changed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock means a change made during this pass sets new bits
        // and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String javaLangStringEarningPointsGetBalance = null;
        HTVTotalEarningCounts earningPoints1 = mEarningPoints1;

        if ((dirtyFlags & 0x3L) != 0) {



                // When no earnings object is bound, the text is set to null and the balance view
                // is emptied.
                if (earningPoints1 != null) {
                    // read earningPoints1.balance
                    javaLangStringEarningPointsGetBalance = earningPoints1.getBalance();
                }
        }
        // The fonts are fixed strings, so they are set only on full invalidations; with flags 0x1,
        // for example, this block is skipped.
        if ((dirtyFlags & 0x2L) != 0) {

            BindingUtils.setFont(this.btnPromoCode, "helvetica");
            BindingUtils.setFont(this.btnRedeemPoints, "helvetica");
            BindingUtils.setFont(this.earningPoints, "roboto_bold");
            BindingUtils.setFont(this.hideoutPointsTitle, "roboto_bold");
            BindingUtils.setFont(this.mboundView2, "roboto_regualar");
            BindingUtils.setFont(this.mboundView5, "roboto_regualar");
            BindingUtils.setFont(this.mboundView7, "roboto_medium");
            BindingUtils.setFont(this.redemptionHistory, "helvetica");
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.earningPoints, javaLangStringEarningPointsGetBalance);
        }
    }
}
