package cz.jalmevel.et_kutils

import java.util.Date
import java.util.Locale

/**
 * Also works on a null receiver. The locale defaults to the device locale, read when the call is
 * made.
 */
fun String?.toDate(pattern:String,forceLocal:Locale = Locale.getDefault()) = FormatterUtils.stringToDate(this,pattern,forceLocal)

fun Date?.toString(pattern:String,forceLocal: Locale = Locale.getDefault()) = FormatterUtils.dateToString(this,pattern,forceLocal)
