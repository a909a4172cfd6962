/*
 * Abstract binding type for the redeem intro layout. Its static factories inflate
 * htv_fragment_redeem_intro or bind an already inflated view, and return the concrete binding that
 * the data binding runtime builds for that view.
 */
package com.zaltavex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.R;

/**
 * Binding for the redeem intro layout. It has no variables and no view fields; the fragment
 * looks its views up by id.
 */
public abstract class HtvFragmentRedeemIntroBinding extends ViewDataBinding {
  /**
   * Passes the component and root to ViewDataBinding; subclasses supply 0 local fields.
   */
  protected HtvFragmentRedeemIntroBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static HtvFragmentRedeemIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent registered through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters to the inflated view.
    return ViewDataBinding.<HtvFragmentRedeemIntroBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_intro, root, attachToRoot, component);
  }

  @NonNull
  public static HtvFragmentRedeemIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the view is inflated detached and gets no parent layout parameters.
    return ViewDataBinding.<HtvFragmentRedeemIntroBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_intro, null, false, component);
  }

  @NonNull
  public static HtvFragmentRedeemIntroBinding bind(@NonNull View view) {
    // Binds an existing view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HtvFragmentRedeemIntroBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from htv_fragment_redeem_intro.
    return (HtvFragmentRedeemIntroBinding)bind(component, view, R.layout.htv_fragment_redeem_intro);
  }
}
