/*
 * Abstract binding for the htv_fragment_redeem_confirm layout. It exposes the redeem button and
 * progress bar as fields, and it stores three bindable variables whose setters a generated
 * subclass implements. The static inflate and bind methods without a component argument pass the
 * default component; the component-taking overloads go through ViewDataBinding, which resolves the
 * concrete subclass for this layout id.
 */
package com.zaltavex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.R;
import com.zaltavex.model.HTVPublisherData;
import com.zaltavex.model.HTVTotalEarningCounts;

/**
 * Binding for the redeem confirm layout, with the redeem button, the progress bar and the linked
 * publisher, earning counts and conversion text variables.
 */
public abstract class HtvFragmentRedeemConfirmBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRedeemStart;

  @NonNull
  public final ProgressBar progressbar;

  @Bindable
  protected HTVPublisherData mLinkedPublisher;

  @Bindable
  protected HTVTotalEarningCounts mTotalEarningPoints;

  @Bindable
  protected String mConversionPoints;

  /**
   * The subclass passes the views it mapped from the inflated layout; this class only keeps them.
   */
  protected HtvFragmentRedeemConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnRedeemStart, ProgressBar progressbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRedeemStart = btnRedeemStart;
    this.progressbar = progressbar;
  }

  /**
   * Implementations store the value in mLinkedPublisher and schedule a rebind; the getter below
   * only reads the field.
   */
  public abstract void setLinkedPublisher(@Nullable HTVPublisherData LinkedPublisher);

  @Nullable
  public HTVPublisherData getLinkedPublisher() {
    return mLinkedPublisher;
  }

  public abstract void setTotalEarningPoints(@Nullable HTVTotalEarningCounts TotalEarningPoints);

  @Nullable
  public HTVTotalEarningCounts getTotalEarningPoints() {
    return mTotalEarningPoints;
  }

  public abstract void setConversionPoints(@Nullable String ConversionPoints);

  @Nullable
  public String getConversionPoints() {
    return mConversionPoints;
  }

  @NonNull
  public static HtvFragmentRedeemConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component comes from DataBindingUtil, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding that the mapper builds for this layout id.
    return ViewDataBinding.<HtvFragmentRedeemConfirmBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static HtvFragmentRedeemConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and not attached, so the caller adds it where needed.
    return ViewDataBinding.<HtvFragmentRedeemConfirmBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_confirm, null, false, component);
  }

  @NonNull
  public static HtvFragmentRedeemConfirmBinding bind(@NonNull View view) {
    // Binds an already inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HtvFragmentRedeemConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from htv_fragment_redeem_confirm.
    return (HtvFragmentRedeemConfirmBinding)bind(component, view, R.layout.htv_fragment_redeem_confirm);
  }
}
