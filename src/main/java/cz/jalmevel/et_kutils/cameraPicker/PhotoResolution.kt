package cz.jalmevel.et_kutils.cameraPicker

/**
 * Largest size of a saved photo, width x height.
 */
enum class PhotoResolution(val width: Int?, val height: Int?) {
    /**
     * keeps the photo's own size
     */
    ORIGINAL(Int.MAX_VALUE, Int.MAX_VALUE),
    HIGH(1280, 720),
    MEDIUM(960, 540),
    SMALL(480, 320),

    /**
     * the sizes are given in PhotoProperties
     */
    CUSTOM(null, null)
}
