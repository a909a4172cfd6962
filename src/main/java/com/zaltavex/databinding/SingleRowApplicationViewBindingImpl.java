/*
 * Renders a ShareApps value into a row: its icon goes through BindingUtils.loadImage and its name
 * into a text view. setAppInfo stores the value, sets bit 0x1 and requests a rebind.
 * executeBindings clears the bits and, if the data bit or the full-invalidation bit was set,
 * rewrites both views together. The constructor maps three tagged views and ends with
 * invalidateAll so the first pass fills the row.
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
import com.zaltavex.model.ShareApps;

/**
 * Binding for single_row_application_view. Slot 0 is the root (itemView), 1 the app icon and 2 the
 * app name. Flag 0x1 marks appInfo as changed and 0x2 is a full invalidation.
 */
public class SingleRowApplicationViewBindingImpl extends SingleRowApplicationViewBinding  {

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
    /* flag mapping
        flag 0 (0x1L): appInfo
        flag 1 (0x2L): null
    flag mapping end*/
    private long mDirtyFlags = -1L;

    public SingleRowApplicationViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root at 0, the icon at 1 and the name at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SingleRowApplicationViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes itemView in the base class, so no separate root field is kept here.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            );
        // The root's mapping tag is cleared through the base-class field.
        this.itemView.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone triggers the 0x3 mask below, so both views are written on the first
                // pass.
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
        // Only the appInfo id is accepted; any other id returns false.
        if (BR.appInfo == variableId) {
            setAppInfo((ShareApps) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAppInfo(@Nullable ShareApps AppInfo) {
        this.mAppInfo = AppInfo;
        synchronized(this) {
            // Sets the single data bit; the icon and the name share it and are always refreshed
            // together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.appInfo);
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
        java.lang.Integer appInfoAppIcon = null;
        int androidxDatabindingViewDataBindingSafeUnboxAppInfoAppIcon = 0;
        java.lang.String appInfoAppName = null;
        ShareApps appInfo = mAppInfo;

        // Example: after setAppInfo the flags are 0x1 and 0x1 & 0x3 is non-zero, so the icon and
        // name are read and then written.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null appInfo leaves the icon null and the name null, so the name view is set
                // to null.
                if (appInfo != null) {
                    // read appInfo.appIcon
                    appInfoAppIcon = appInfo.getAppIcon();
                    // read appInfo.appName
                    appInfoAppName = appInfo.getAppName();
                }


                // A null icon unboxes to 0 instead of throwing.
                androidxDatabindingViewDataBindingSafeUnboxAppInfoAppIcon = androidx.databinding.ViewDataBinding.safeUnbox(appInfoAppIcon);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Receives 0 whenever the icon is null, including when appInfo is null.
            BindingUtils.loadImage(this.mboundView1, androidxDatabindingViewDataBindingSafeUnboxAppInfoAppIcon);
            TextViewBindingAdapter.setText(this.mboundView2, appInfoAppName);
        }
    }
}
