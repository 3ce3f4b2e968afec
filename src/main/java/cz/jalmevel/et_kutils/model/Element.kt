package cz.jalmevel.et_kutils.model

/**
 * One survey question. An element without a type gets no widget.
 */
data class Element(
    var type: Type? = null,
    var name: String? = null,
    var commentText: String? = null,
    var choices: List<String>? = null
)
