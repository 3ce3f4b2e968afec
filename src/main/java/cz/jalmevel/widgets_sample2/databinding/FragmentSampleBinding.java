/*
 * Base binding for the fragment_sample layout, holding its TextView textViewNameF and a Toolbar
 * model. Its static inflate and bind factories all resolve to ViewDataBinding's inflateInternal or
 * bind with the fragment_sample layout id, and use the default binding component when none is
 * passed. setModel is abstract, so a subclass decides how a Toolbar reaches the view.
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

import cz.jalmevel.widgets_sample2.models.Toolbar;

public abstract class FragmentSampleBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewNameF;

  /**
   * Returned by getModel and written through the subclass's setModel.
   */
  @Bindable
  protected Toolbar mModel;

  protected FragmentSampleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewNameF) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewNameF = textViewNameF;
  }

  public abstract void setModel(@Nullable Toolbar Model);

  @Nullable
  public Toolbar getModel() {
    return mModel;
  }

  /**
   * Inflates into root, and adds the view to root only when attachToRoot is true.
   */
  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSampleBinding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.fragment_sample, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller adds the returned root view itself.
   */
  @NonNull
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSampleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSampleBinding>inflateInternal(inflater, cz.jalmevel.widgets_sample2.R.layout.fragment_sample, null, false, component);
  }

  public static FragmentSampleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the component explicitly; the bind that is not deprecated passes the default component
   * here.
   */
  @Deprecated
  public static FragmentSampleBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSampleBinding)bind(component, view, cz.jalmevel.widgets_sample2.R.layout.fragment_sample);
  }
}
