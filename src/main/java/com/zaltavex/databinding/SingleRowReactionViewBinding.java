/*
 * Abstract binding type for one reaction row. It exposes the root layout as itemView and keeps the
 * bound HTVReaction for subclasses to render. Static factories inflate single_row_reaction_view or
 * bind an existing view.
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
import com.zaltavex.model.HTVReaction;

/**
 * Binding for one reaction row: the clickable root (itemView) and the bound reaction.
 */
public abstract class SingleRowReactionViewBinding extends ViewDataBinding {
  /**
   * The row root, supplied by the subclass from binding slot 0.
   */
  @NonNull
  public final LinearLayout itemView;

  @Bindable
  protected HTVReaction mReaction;

  /**
   * itemView is fixed here and stays final for the binding's lifetime.
   */
  protected SingleRowReactionViewBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout itemView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemView = itemView;
  }

  /**
   * Implementations store the reaction, mark it dirty and request a rebind.
   */
  public abstract void setReaction(@Nullable HTVReaction Reaction);

  @Nullable
  public HTVReaction getReaction() {
    // Returns the stored reaction, which may not yet be shown if a rebind is pending.
    return mReaction;
  }

  @NonNull
  public static SingleRowReactionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleRowReactionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root is used only for layout parameters.
    return ViewDataBinding.<SingleRowReactionViewBinding>inflateInternal(inflater, R.layout.single_row_reaction_view, root, attachToRoot, component);
  }

  @NonNull
  public static SingleRowReactionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SingleRowReactionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so no parent layout parameters are applied.
    return ViewDataBinding.<SingleRowReactionViewBinding>inflateInternal(inflater, R.layout.single_row_reaction_view, null, false, component);
  }

  @NonNull
  public static SingleRowReactionViewBinding bind(@NonNull View view) {
    // Binds an existing row with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SingleRowReactionViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from single_row_reaction_view.
    return (SingleRowReactionViewBinding)bind(component, view, R.layout.single_row_reaction_view);
  }
}
