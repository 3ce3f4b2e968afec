/*
 * Turns a layout resource id and an inflated view into the matching binding object, and turns root
 * tags back into layout ids. getDataBinder first maps the app's R.layout id to a small local
 * number through INTERNAL_LAYOUT_ID_LOOKUP. It then requires the view's tag to equal the expected
 * tag string before constructing that layout's binding. getLayoutId runs the reverse lookup
 * through InnerLayoutIdLookup, convertBrIdToString names variable ids through InnerBrLookup, and
 * collectDependencies adds the base adapters mapper.
 */
package cz.jalmevel.widgets_sample2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cz.jalmevel.widgets_sample2.databinding.FragmentSample2BindingImpl;
import cz.jalmevel.widgets_sample2.databinding.FragmentSampleBindingImpl;
import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBindingImpl;
import cz.jalmevel.widgets_sample2.databinding.RecyclerViewRowBottomSheetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps this app's data-binding layouts to their binding classes by the root tag each layout carries.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these four.
   */
  private static final int LAYOUT_FRAGMENTSAMPLE = 1;

  private static final int LAYOUT_FRAGMENTSAMPLE2 = 2;

  private static final int LAYOUT_RECYCLERVIEWROW = 3;

  private static final int LAYOUT_RECYCLERVIEWROWBOTTOMSHEET = 4;

  /**
   * Keys are R.layout ids and values are the local numbers above; it is sized for the four
   * layouts.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sample, LAYOUT_FRAGMENTSAMPLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sample2, LAYOUT_FRAGMENTSAMPLE2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_view_row, LAYOUT_RECYCLERVIEWROW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_view_row_bottom_sheet, LAYOUT_RECYCLERVIEWROWBOTTOMSHEET);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0, which fails the check below and falls through to the null
    // return at the end.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root's tag names the layout variant the view was inflated from; without it there is
      // nothing to compare, so the method throws instead of guessing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_FRAGMENTSAMPLE: {
          // Only the exact tag string is accepted; a fragment_sample view carrying any other tag
          // ends in the IllegalArgumentException below rather than a binding.
          if ("layout/fragment_sample_0".equals(tag)) {
            return new FragmentSampleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sample is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSAMPLE2: {
          if ("layout/fragment_sample2_0".equals(tag)) {
            return new FragmentSample2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sample2 is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWROW: {
          if ("layout/recycler_view_row_0".equals(tag)) {
            return new RecyclerViewRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_view_row is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEWROWBOTTOMSHEET: {
          if ("layout/recycler_view_row_bottom_sheet_0".equals(tag)) {
            return new RecyclerViewRowBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_view_row_bottom_sheet is invalid. Received: " + tag);
        }
      }
    }
    // Reached for every layout id that is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so none binds several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as a tag that is not in the map.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for an id that is not one of the three registered.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The base adapters mapper is listed so that its bindings are resolved alongside this app's.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // _all is the id that stands for every variable at once; holder and model are the variables
      // these layouts declare.
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.holder, "holder");
      sKeys.put(BR.model, "model");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      // Inverse of INTERNAL_LAYOUT_ID_LOOKUP at the tag level: each expected root tag maps to its
      // R.layout id.
      sKeys.put("layout/fragment_sample_0", R.layout.fragment_sample);
      sKeys.put("layout/fragment_sample2_0", R.layout.fragment_sample2);
      sKeys.put("layout/recycler_view_row_0", R.layout.recycler_view_row);
      sKeys.put("layout/recycler_view_row_bottom_sheet_0", R.layout.recycler_view_row_bottom_sheet);
    }
  }
}
