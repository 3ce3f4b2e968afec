package cz.jalmevel.widgets_sample2

/**
 * Constants
 */
const val PHOTOPROP = "protoprop"
const val RETURNED_LIST = "returnedList"
