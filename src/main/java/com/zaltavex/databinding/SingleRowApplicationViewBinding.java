/*
 * Abstract binding type for one share-target row. It exposes the row's root layout as itemView and
 * holds the bound ShareApps value for subclasses to write and render. Its static factories inflate
 * single_row_application_view or bind an existing view.
 */
package com.zaltavex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.R;
import com.zaltavex.model.ShareApps;

/**
 * Binding for one share-target row: the clickable root (itemView) and the bound app info.
 */
public abstract class SingleRowApplicationViewBinding extends ViewDataBinding {
  /**
   * The root of the row, passed in by the subclass from binding slot 0.
   */
  @NonNull
  public final LinearLayout itemView;

  @Bindable
  protected ShareApps mAppInfo;

  /**
   * itemView is assigned once here and stays final for the binding's lifetime.
   */
  protected SingleRowApplicationViewBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout itemView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemView = itemView;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind.
   */
  public abstract void setAppInfo(@Nullable ShareApps AppInfo);

  @Nullable
  public ShareApps getAppInfo() {
    // Returns the last value set, which may be ahead of what the views show until the rebind runs.
    return mAppInfo;
  }

  @NonNull
  public static SingleRowApplicationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleRowApplicationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout parameters.
    return ViewDataBinding.<SingleRowApplicationViewBinding>inflateInternal(inflater, R.layout.single_row_application_view, root, attachToRoot, component);
  }

  @NonNull
  public static SingleRowApplicationViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleRowApplicationViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row root gets no parent layout parameters.
    return ViewDataBinding.<SingleRowApplicationViewBinding>inflateInternal(inflater, R.layout.single_row_application_view, null, false, component);
  }

  @NonNull
  public static SingleRowApplicationViewBinding bind(@NonNull View view) {
    // Binds an already inflated row using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleRowApplicationViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from single_row_application_view.
    return (SingleRowApplicationViewBinding)bind(component, view, R.layout.single_row_application_view);
  }
}
