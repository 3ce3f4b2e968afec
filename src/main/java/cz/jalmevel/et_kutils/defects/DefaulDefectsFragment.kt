package cz.jalmevel.et_kutils.defects

const val BUNDLE_DEFECT = "BUNDLE_DEFECT"

/**
 * Keep request codes distinct so each result reaches its own handler.
 */
const val RC_LOCATION_DEFECTS = 1003
const val RC_CAMERA_WRITEEXTERNAL = 1004
const val RC_READEXTERNAL = 1005
