// Stand-in for com.budiyev.android:code-scanner's CodeScannerView (no registry serves that
// library): the place of the camera preview, an empty FrameLayout here.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CodeScannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
