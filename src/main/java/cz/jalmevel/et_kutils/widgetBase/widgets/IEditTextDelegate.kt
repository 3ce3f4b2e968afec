/*
 * Receives each edited text together with whether its validator accepted it.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

interface IEditTextDelegate {
    fun afterTextChanged(textNew: String, valid: Boolean)
}
