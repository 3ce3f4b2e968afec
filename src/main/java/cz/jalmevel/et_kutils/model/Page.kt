package cz.jalmevel.et_kutils.model

/**
 * One page of a survey; each element becomes one survey widget.
 */
data class Page(
    var elements: List<Element?>? = null
)
