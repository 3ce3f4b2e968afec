/*
 * Base binding for the fragment_sample2 layout, holding its TextView textViewNam and a ScreenMode
 * model, with static inflate and bind factories. Every factory ends in ViewDataBinding's
 * inflateInternal or bind with the fragment_sample2 layout id, and passes the default binding
 * component when the caller gives none. Setting the model is left abstract for
 * FragmentSample2BindingImpl, which writes the model's name into textViewNam.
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

import cz.jalmevel.widgets_sample2.models.ScreenMode;

public abstract class FragmentSample2Binding extends ViewDataBinding {
  @NonNull
  public final TextView textViewNam;

  /**
   * Read by getModel and written by the subclass's setModel, which also schedules a rebind.
   */
  @Bindable
  protected ScreenMode mModel;

  protected FragmentSample2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewNam) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewNam = textViewNam;
  }

  public abstract void setModel(@Nullable ScreenMode Model);

  @Nullable
  public ScreenMode getModel() {
    return mModel;
  }

  @NonNull
  public static FragmentSample2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSample2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSample2Binding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.fragment_sample2, root, attachToRoot, component);
  }

  /**
   * Passes a null root and false, so the returned view has no parent and the caller attaches it.
   */
  @NonNull
  public static FragmentSample2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSample2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSample2Binding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.fragment_sample2, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one.
   */
  public static FragmentSample2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSample2Binding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSample2Binding)bind(component, view, cz.jalmevel.widgets_sample2.R.layout.fragment_sample2);
  }
}
