/*
 * Declares the data-binding class for the loyalty points layout. It holds the layout's named views
 * as final fields and the bound HTVTotalEarningCounts value. Subclasses implement
 * setEarningPoints1 and perform the binding pass. Every static inflate or bind helper ends in
 * inflateInternal or bind with the same layout id, and uses the default binding component when
 * none is given.
 */
package com.zaltavex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.R;
import com.zaltavex.model.HTVTotalEarningCounts;

public abstract class HtvFragmentLoyaltyPointsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnPromoCode;

  @NonNull
  public final Button btnRedeemPoints;

  @NonNull
  public final TextView earningPoints;

  @NonNull
  public final EditText editPromoCode;

  @NonNull
  public final TextView hideoutPointsTitle;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView redemptionHistory;

  /**
   * Bound earnings value; subclass setters write it and getEarningPoints1 reads it. It is null
   * until a value is set.
   */
  @Bindable
  protected HTVTotalEarningCounts mEarningPoints1;

  /**
   * Stores views that a subclass has already located; _localFieldCount is the number of observable
   * fields the subclass tracks.
   */
  protected HtvFragmentLoyaltyPointsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnPromoCode, Button btnRedeemPoints, TextView earningPoints, EditText editPromoCode,
      TextView hideoutPointsTitle, ProgressBar progressbar, TextView redemptionHistory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPromoCode = btnPromoCode;
    this.btnRedeemPoints = btnRedeemPoints;
    this.earningPoints = earningPoints;
    this.editPromoCode = editPromoCode;
    this.hideoutPointsTitle = hideoutPointsTitle;
    this.progressbar = progressbar;
    this.redemptionHistory = redemptionHistory;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind.
   */
  public abstract void setEarningPoints1(@Nullable HTVTotalEarningCounts EarningPoints1);

  @Nullable
  public HTVTotalEarningCounts getEarningPoints1() {
    return mEarningPoints1;
  }

  /**
   * Inflates with the default component; with attachToRoot true, the inflated view is added to
   * root.
   */
  @NonNull
  public static HtvFragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HtvFragmentLoyaltyPointsBinding>inflateInternal(inflater, R.layout.htv_fragment_loyalty_points, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and unattached, so no parent's layout parameters are applied.
   */
  @NonNull
  public static HtvFragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HtvFragmentLoyaltyPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<HtvFragmentLoyaltyPointsBinding>inflateInternal(inflater, R.layout.htv_fragment_loyalty_points, null, false, component);
  }

  @NonNull
  public static HtvFragmentLoyaltyPointsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HtvFragmentLoyaltyPointsBinding bind(@NonNull View view, @Nullable Object component) {
    return (HtvFragmentLoyaltyPointsBinding)bind(component, view, R.layout.htv_fragment_loyalty_points);
  }
}
