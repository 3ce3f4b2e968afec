/*
 * Status, map id and category of a defect, all nullable.
 */
package cz.jalmevel.et_kutils.defects

data class DefectAttribute (
    var status: Int?,
    var mapId: String?,
    var category: String?)
