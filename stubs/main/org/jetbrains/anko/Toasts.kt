// Stand-in for Anko's toasts (org.jetbrains.anko), which no registry serves; Java calls it as
// ToastsKt.toast(context, text).
@file:JvmName("ToastsKt")

package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
