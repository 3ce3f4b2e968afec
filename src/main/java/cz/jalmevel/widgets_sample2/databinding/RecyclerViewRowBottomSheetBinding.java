/*
 * Base type for the bottom-sheet row binding. It holds the icon and name views and the two
 * variable fields, and subclasses implement the setters. The three-argument inflate uses the
 * default binding component and delegates to the four-argument form, which inflates
 * recycler_view_row_bottom_sheet through inflateInternal.
 */
package cz.jalmevel.widgets_sample2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.jalmevel.widgets_sample2.RowHolder2;
import cz.jalmevel.widgets_sample2.models.BottomSheetItem;

/**
 * Binding for recycler_view_row_bottom_sheet with two variables: the row's BottomSheetItem and its
 * RowHolder2.
 */
public abstract class RecyclerViewRowBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textViewItemName;

  @Bindable
  protected BottomSheetItem mModel;

  @Bindable
  protected RowHolder2 mHolder;

  protected RecyclerViewRowBottomSheetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewIcon, TextView textViewItemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
    this.textViewItemName = textViewItemName;
  }

  public abstract void setModel(@Nullable BottomSheetItem Model);

  @Nullable
  public BottomSheetItem getModel() {
    return mModel;
  }

  public abstract void setHolder(@Nullable RowHolder2 Holder);

  @Nullable
  public RowHolder2 getHolder() {
    return mHolder;
  }

  /**
   * root supplies the layout params, and with attachToRoot false the returned root is not added to
   * it.
   */
  @NonNull
  public static RecyclerViewRowBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerViewRowBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerViewRowBottomSheetBinding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.recycler_view_row_bottom_sheet, root, attachToRoot, component);
  }
}
