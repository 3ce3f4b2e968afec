package cz.jalmevel.et_kutils.model

/**
 * A survey read from JSON by SurvayUtils.getSurwayFromJson; only the first page is shown.
 */
data class Survay(
    var pages: List<Page?>? = null
)
