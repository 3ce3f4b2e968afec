package cz.jalmevel.et_kutils.gpx.utils

object StringUtils {
    /**
     * False for null and for "".
     */
    @JvmStatic
    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
}
