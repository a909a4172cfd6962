/*
 * Declares the data-binding class for the redeem complete layout. It exposes the return button,
 * the confirm container, and the progress bar with its container as final fields, plus a bindable
 * HTVPublisherData. Subclasses supply setLinkedPublisher and the binding pass. The static inflate
 * and bind helpers create or wrap the layout and use the default component unless one is passed.
 */
package com.zaltavex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.R;
import com.zaltavex.model.HTVPublisherData;

public abstract class HtvFragmentRedeemCompleteBinding extends ViewDataBinding {
  @NonNull
  public final Button btnReturnAccount;

  @NonNull
  public final LinearLayout confirmContainer;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final LinearLayout progressbarContainer;

  /**
   * Bound publisher value; the subclass setter writes it and getLinkedPublisher reads it. It is
   * null until a value is set.
   */
  @Bindable
  protected HTVPublisherData mLinkedPublisher;

  /**
   * Stores the views a subclass has already located; _localFieldCount is the number of observable
   * fields that subclass tracks.
   */
  protected HtvFragmentRedeemCompleteBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnReturnAccount, LinearLayout confirmContainer,
      ProgressBar progressbar, LinearLayout progressbarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReturnAccount = btnReturnAccount;
    this.confirmContainer = confirmContainer;
    this.progressbar = progressbar;
    this.progressbarContainer = progressbarContainer;
  }

  /**
   * Implementations store the publisher and schedule a rebind so the views reflect it.
   */
  public abstract void setLinkedPublisher(@Nullable HTVPublisherData LinkedPublisher);

  @Nullable
  public HTVPublisherData getLinkedPublisher() {
    return mLinkedPublisher;
  }

  @NonNull
  public static HtvFragmentRedeemCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HtvFragmentRedeemCompleteBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_complete, root, attachToRoot, component);
  }

  @NonNull
  public static HtvFragmentRedeemCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentRedeemCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HtvFragmentRedeemCompleteBinding>inflateInternal(inflater, R.layout.htv_fragment_redeem_complete, null, false, component);
  }

  @NonNull
  public static HtvFragmentRedeemCompleteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HtvFragmentRedeemCompleteBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast expects the view to come from the redeem complete layout.
    return (HtvFragmentRedeemCompleteBinding)bind(component, view, R.layout.htv_fragment_redeem_complete);
  }
}
