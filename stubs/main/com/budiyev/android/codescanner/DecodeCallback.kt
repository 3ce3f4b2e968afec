// Stand-in for com.budiyev.android:code-scanner's DecodeCallback (no registry serves that library).
package com.budiyev.android.codescanner

import com.google.zxing.Result

/**
 * Gets each code the CodeScanner decodes.
 */
interface DecodeCallback {
    fun onDecoded(result: Result)
}
