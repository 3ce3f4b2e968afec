/*
 * Adds to a MutableList only non-null elements, returning null when skipped.
 */
package cz.jalmevel.et_kutils

fun <E> MutableList<E>.addNotNull(element: E?): Boolean? = element?.let { add(it) }
fun <E> MutableList<E>.addNotNull(index: Int, element: E?): Unit? = element?.let { add(index,it) }
