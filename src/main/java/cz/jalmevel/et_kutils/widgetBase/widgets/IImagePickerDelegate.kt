/*
 * Receives a new photo path and thumbnail path; either may be null.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

interface IImagePickerDelegate {
    fun photoChanged(path: String?, thumbnailPath: String?)
}
