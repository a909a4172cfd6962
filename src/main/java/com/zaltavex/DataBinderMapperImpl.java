/*
 * Turns layout resource ids into binding objects for six layouts, and turns tags and property ids
 * back into names and ids. getDataBinder maps the resource id to a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root view's tag to choose between the sw600dp
 * binding and the default binding. getLayoutId goes the other way, from tag string to resource id,
 * and convertBrIdToString turns a BR id into its property name. collectDependencies adds the base
 * adapters mapper, so layouts this class does not know can still be resolved.
 */
package com.zaltavex;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaltavex.databinding.HtvFragmentLoyaltyPointsBindingImpl;
import com.zaltavex.databinding.HtvFragmentLoyaltyPointsBindingSw600dpImpl;
import com.zaltavex.databinding.HtvFragmentRedeemCompleteBindingImpl;
import com.zaltavex.databinding.HtvFragmentRedeemCompleteBindingSw600dpImpl;
import com.zaltavex.databinding.HtvFragmentRedeemConfirmBindingImpl;
import com.zaltavex.databinding.HtvFragmentRedeemConfirmBindingSw600dpImpl;
import com.zaltavex.databinding.HtvFragmentRedeemIntroBindingImpl;
import com.zaltavex.databinding.HtvFragmentRedeemIntroBindingSw600dpImpl;
import com.zaltavex.databinding.SingleRowApplicationViewBindingImpl;
import com.zaltavex.databinding.SingleRowReactionViewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is
   * kept to mean "not a layout of this mapper".
   */
  private static final int LAYOUT_HTVFRAGMENTLOYALTYPOINTS = 1;

  private static final int LAYOUT_HTVFRAGMENTREDEEMCOMPLETE = 2;

  private static final int LAYOUT_HTVFRAGMENTREDEEMCONFIRM = 3;

  private static final int LAYOUT_HTVFRAGMENTREDEEMINTRO = 4;

  private static final int LAYOUT_SINGLEROWAPPLICATIONVIEW = 5;

  private static final int LAYOUT_SINGLEROWREACTIONVIEW = 6;

  /**
   * Keyed by R.layout id, with one entry per supported layout; the values are the LAYOUT_
   * constants above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.htv_fragment_loyalty_points, LAYOUT_HTVFRAGMENTLOYALTYPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.htv_fragment_redeem_complete, LAYOUT_HTVFRAGMENTREDEEMCOMPLETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.htv_fragment_redeem_confirm, LAYOUT_HTVFRAGMENTREDEEMCONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.htv_fragment_redeem_intro, LAYOUT_HTVFRAGMENTREDEEMINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_row_application_view, LAYOUT_SINGLEROWAPPLICATIONVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_row_reaction_view, LAYOUT_SINGLEROWREACTIONVIEW);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any layout id not put in the static block yields 0 here and falls through to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with an untagged root is an error, not a miss, so it throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_HTVFRAGMENTLOYALTYPOINTS: {
          // Example: the tag "layout-sw600dp/htv_fragment_loyalty_points_0" yields the Sw600dp
          // binding, "layout/htv_fragment_loyalty_points_0" yields the default one, and any other
          // tag reaches the IllegalArgumentException below. The three redeem layouts follow the
          // same two-variant pattern.
          if ("layout-sw600dp/htv_fragment_loyalty_points_0".equals(tag)) {
            return new HtvFragmentLoyaltyPointsBindingSw600dpImpl(component, view);
          }
          if ("layout/htv_fragment_loyalty_points_0".equals(tag)) {
            return new HtvFragmentLoyaltyPointsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for htv_fragment_loyalty_points is invalid. Received: " + tag);
        }
        case  LAYOUT_HTVFRAGMENTREDEEMCOMPLETE: {
          if ("layout-sw600dp/htv_fragment_redeem_complete_0".equals(tag)) {
            return new HtvFragmentRedeemCompleteBindingSw600dpImpl(component, view);
          }
          if ("layout/htv_fragment_redeem_complete_0".equals(tag)) {
            return new HtvFragmentRedeemCompleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for htv_fragment_redeem_complete is invalid. Received: " + tag);
        }
        case  LAYOUT_HTVFRAGMENTREDEEMCONFIRM: {
          if ("layout-sw600dp/htv_fragment_redeem_confirm_0".equals(tag)) {
            return new HtvFragmentRedeemConfirmBindingSw600dpImpl(component, view);
          }
          if ("layout/htv_fragment_redeem_confirm_0".equals(tag)) {
            return new HtvFragmentRedeemConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for htv_fragment_redeem_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_HTVFRAGMENTREDEEMINTRO: {
          if ("layout-sw600dp/htv_fragment_redeem_intro_0".equals(tag)) {
            return new HtvFragmentRedeemIntroBindingSw600dpImpl(component, view);
          }
          if ("layout/htv_fragment_redeem_intro_0".equals(tag)) {
            return new HtvFragmentRedeemIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for htv_fragment_redeem_intro is invalid. Received: " + tag);
        }
        // The two row layouts have only a default variant, so only one tag is accepted for each.
        case  LAYOUT_SINGLEROWAPPLICATIONVIEW: {
          if ("layout/single_row_application_view_0".equals(tag)) {
            return new SingleRowApplicationViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_row_application_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEROWREACTIONVIEW: {
          if ("layout/single_row_reaction_view_0".equals(tag)) {
            return new SingleRowReactionViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_row_reaction_view is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not handle the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return at once, before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // No case here builds a binding from several root views, so a known layout with a tagged first
    // view still ends in null; only a missing tag throws.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout-sw600dp/htv_fragment_redeem_intro_0" and
    // "layout/htv_fragment_redeem_intro_0" both give R.layout.htv_fragment_redeem_intro, because
    // both variants share one resource id.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for ids outside 0 to 6; for example, 3 gives "earningPoints1".
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Listing the base adapters mapper lets its layouts and property ids be resolved together with
    // this mapper's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Must stay in step with the BR constants: each BR id maps here to the property name with the
   * same spelling.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "appInfo");
      sKeys.put(2, "conversionPoints");
      sKeys.put(3, "earningPoints1");
      sKeys.put(4, "linkedPublisher");
      sKeys.put(5, "reaction");
      sKeys.put(6, "totalEarningPoints");
    }
  }

  /**
   * Holds ten tags for six layouts: the four fragment layouts have a default and an sw600dp tag
   * each, which makes eight, and each of the two row layouts has one tag.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout-sw600dp/htv_fragment_loyalty_points_0", R.layout.htv_fragment_loyalty_points);
      sKeys.put("layout/htv_fragment_loyalty_points_0", R.layout.htv_fragment_loyalty_points);
      sKeys.put("layout-sw600dp/htv_fragment_redeem_complete_0", R.layout.htv_fragment_redeem_complete);
      sKeys.put("layout/htv_fragment_redeem_complete_0", R.layout.htv_fragment_redeem_complete);
      sKeys.put("layout-sw600dp/htv_fragment_redeem_confirm_0", R.layout.htv_fragment_redeem_confirm);
      sKeys.put("layout/htv_fragment_redeem_confirm_0", R.layout.htv_fragment_redeem_confirm);
      sKeys.put("layout-sw600dp/htv_fragment_redeem_intro_0", R.layout.htv_fragment_redeem_intro);
      sKeys.put("layout/htv_fragment_redeem_intro_0", R.layout.htv_fragment_redeem_intro);
      sKeys.put("layout/single_row_application_view_0", R.layout.single_row_application_view);
      sKeys.put("layout/single_row_reaction_view_0", R.layout.single_row_reaction_view);
    }
  }
}
