/*
 * Concrete binding for fragment_sample2 that keeps textViewNam showing the name of the current
 * ScreenMode model. Changes are recorded as bits in mDirtyFlags under a lock: setModel sets bit 0
 * and invalidateAll sets bit 1, and both request a rebind. executeBindings later takes and clears
 * the flags, then writes the text if either bit was set.
 */
package cz.jalmevel.widgets_sample2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.jalmevel.widgets_sample2.BR;

public class FragmentSample2BindingImpl extends FragmentSample2Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSample2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is told the layout has 2 bound views: slot 0 is the root ConstraintLayout
        // and slot 1 the TextView, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentSample2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewNam.setTag(null);
        setRootTag(root);
        // The text is set once even if no model is ever given, and in that case it is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id but BR.model, BR.holder included, so a caller can tell an unknown
     * variable from one that was set.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((cz.jalmevel.widgets_sample2.models.ScreenMode) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable cz.jalmevel.widgets_sample2.models.ScreenMode Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing inside the lock means a change made while bindings run sets
            // fresh bits for the next pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        cz.jalmevel.widgets_sample2.models.ScreenMode model = mModel;

        if ((dirtyFlags & 0x3L) != 0) {
            // read model != null ? model.name : null
            modelName = ((model) != null) ? model.getName() : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewNam, modelName);
        }
    }
    // bit 0: model changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
