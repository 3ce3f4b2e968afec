/*
 * Binds a Toolbar model's name into the text view of fragment_sample. setModel stores the model,
 * marks bit 0 dirty and asks for a rebind. executeBindings later takes and clears the dirty flags
 * under the lock and pushes model.getName() into textViewNameF. The constructor maps the two
 * views, clears their tags and marks a full rebind, so the first pass always sets the text.
 */
package cz.jalmevel.widgets_sample2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.jalmevel.widgets_sample2.BR;

public class FragmentSampleBindingImpl extends FragmentSampleBinding {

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

    public FragmentSampleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Index 0 is the root ConstraintLayout and index 1 is the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentSampleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The views' tags are cleared once they are mapped; setRootTag then stores this binding on
        // the root.
        this.mboundView0.setTag(null);
        this.textViewNameF.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit, and it falls inside the 0x3 mask that
                // executeBindings tests.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // model is the only variable of this layout, so any other id returns false.
        if (BR.model == variableId) {
            setModel((cz.jalmevel.widgets_sample2.models.Toolbar) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable cz.jalmevel.widgets_sample2.models.Toolbar Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0 is or-ed in, so a full rebind that is already pending is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The model is not observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are cleared under the lock, a setModel that runs during this pass
            // marks them again and is applied on the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        cz.jalmevel.widgets_sample2.models.Toolbar model = mModel;

        // Mask 0x3: flags of 0x1 after setModel or 0x2 after invalidateAll both pass, and a null
        // model sets null text.
        if ((dirtyFlags & 0x3L) != 0) {
            // read model != null ? model.name : null
            modelName = ((model) != null) ? model.getName() : null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewNameF, modelName);
        }
    }
    // bit 0: model changed, bit 1: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
