/*
 * Mutable point x and y with an optional map id and floor name.
 */
package cz.jalmevel.et_kutils.defects

data class MapBoxPosition(
    var x: Float,
    var y: Float,
    var mapId: String?,
    var floorName: String?
)
