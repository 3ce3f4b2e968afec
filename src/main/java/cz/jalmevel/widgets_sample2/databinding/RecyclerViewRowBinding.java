/*
 * Base binding for the recycler_view_row layout, with its TextView textViewName and two bindable
 * variables: a ScreenMode model and a RowHolder holder. Both setters are abstract and both getters
 * return the stored fields, so a subclass decides how each value reaches the row. The static
 * factories work like those of the fragment bindings: every inflate and bind call resolves to
 * ViewDataBinding with the recycler_view_row layout id, and to the default binding component when
 * none is given.
 */
package cz.jalmevel.widgets_sample2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cz.jalmevel.widgets_sample2.RowHolder;
import cz.jalmevel.widgets_sample2.models.ScreenMode;

public abstract class RecyclerViewRowBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewName;

  @Bindable
  protected ScreenMode mModel;

  /**
   * A second bindable variable: unlike the fragment bindings, this layout takes a RowHolder as
   * well as the model.
   */
  @Bindable
  protected RowHolder mHolder;

  protected RecyclerViewRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewName = textViewName;
  }

  public abstract void setModel(@Nullable ScreenMode Model);

  @Nullable
  public ScreenMode getModel() {
    return mModel;
  }

  public abstract void setHolder(@Nullable RowHolder Holder);

  @Nullable
  public RowHolder getHolder() {
    return mHolder;
  }

  @NonNull
  public static RecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerViewRowBinding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.recycler_view_row, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerViewRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the returned row view has no parent.
    return ViewDataBinding.<RecyclerViewRowBinding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.recycler_view_row, null, false, component);
  }

  /**
   * Wraps a view that already exists rather than inflating one; the layout id tells
   * ViewDataBinding which binding to build.
   */
  public static RecyclerViewRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerViewRowBinding bind(@NonNull View view, @Nullable Object component) {
    return (RecyclerViewRowBinding)bind(component, view, cz.jalmevel.widgets_sample2.R.layout.recycler_view_row);
  }
}
