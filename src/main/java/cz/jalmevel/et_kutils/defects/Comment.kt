/*
 * Plain holder for one comment: optional date text and body text.
 */
package cz.jalmevel.et_kutils.defects

data class Comment(
    var dateText: String? = null,
    var text: String? = null)
