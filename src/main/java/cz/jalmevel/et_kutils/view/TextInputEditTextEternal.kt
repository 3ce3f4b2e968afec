package cz.jalmevel.et_kutils.view

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * A TextInputEditText that keeps at most one watcher set through setTextChangedListener, so a
 * reused view does not collect watchers of earlier binds. Watchers added by others (e.g. the
 * TextInputLayout) stay.
 */
class TextInputEditTextEternal @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextInputEditText(context, attrs) {

    private var textChangedListener: TextWatcher? = null

    fun setTextChangedListener(watcher: TextWatcher) {
        clearTextChangedListeners()
        textChangedListener = watcher
        addTextChangedListener(watcher)
    }

    fun clearTextChangedListeners() {
        textChangedListener?.let { removeTextChangedListener(it) }
        textChangedListener = null
    }
}
