/*
 * Binds one ScreenMode row: the model's name goes into textViewName, and a click on the root
 * LinearLayout passes the model to the holder's onRowClick. setModel and setHolder each set their
 * own dirty bit and request a rebind. executeBindings takes the flags under the lock and touches
 * only what they cover. The click listener is made once in the constructor and attached on a full
 * rebind. It reads mHolder and mModel when the click happens, so a later setModel needs no new
 * listener.
 */
package cz.jalmevel.widgets_sample2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.jalmevel.widgets_sample2.BR;

public class RecyclerViewRowBindingImpl extends RecyclerViewRowBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // The root's click, which reads holder and model when it fires.
    @NonNull
    private final android.view.View.OnClickListener mCallback1;

    public RecyclerViewRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Index 0 is the root LinearLayout and index 1 is the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RecyclerViewRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewName.setTag(null);
        setRootTag(root);
        // Source id 1 is passed along, but _internalCallbackOnClick does not read it.
        mCallback1 = callbackArg_0 -> _internalCallbackOnClick(1, callbackArg_0);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 2 (0x4) alone passes both the 0x5 name mask and the 0x4 listener mask.
                mDirtyFlags = 0x4L;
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
        // model and holder are the two variables of this layout; any other id returns false.
        if (BR.model == variableId) {
            setModel((cz.jalmevel.widgets_sample2.models.ScreenMode) variable);
        }
        else if (BR.holder == variableId) {
            setHolder((cz.jalmevel.widgets_sample2.RowHolder) variable);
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
    public void setHolder(@Nullable cz.jalmevel.widgets_sample2.RowHolder Holder) {
        this.mHolder = Holder;
        synchronized(this) {
            // Bit 1 is not tested by any mask in executeBindings, because the holder is read only
            // when a click fires.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.holder);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelName = null;
        cz.jalmevel.widgets_sample2.models.ScreenMode model = mModel;

        // 0x5 covers bits 0 and 2: a model change or a full rebind updates the name, while a
        // holder-only change (0x2) skips it.
        if ((dirtyFlags & 0x5L) != 0) {
            // read model != null ? model.name : null
            modelName = ((model) != null) ? model.getName() : null;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full rebind; the same listener serves every later model or
            // holder.
            this.mboundView0.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewName, modelName);
        }
    }
    // android:onClick="@{() -> holder.onRowClick.invoke(model)}"
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        cz.jalmevel.widgets_sample2.RowHolder holder = mHolder;
        cz.jalmevel.widgets_sample2.models.ScreenMode model = mModel;
        // With no holder a click does nothing; when a holder is set, a null model is still passed
        // on.
        if ((holder) != (null)) {
            holder.getOnRowClick().invoke(model);
        }
    }
    // bit 0: model changed, bit 1: holder changed, bit 2: full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
