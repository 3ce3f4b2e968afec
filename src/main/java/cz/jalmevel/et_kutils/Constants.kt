/*
 * Result codes and intent or bundle keys built on a shared package-name prefix.
 */
package cz.jalmevel.et_kutils

object Constants {
  /**
   * SUCCESS_RESULT and FAILURE_RESULT are distinct ints that a receiver can check a result code
   * against.
   */
  const val SUCCESS_RESULT = 0
  const val FAILURE_RESULT = 1
  const val PACKAGE_NAME = "cz.jalmevel.cityguide.locationaddress"
  /**
   * These keys extend PACKAGE_NAME, e.g. RECEIVER is
   * "cz.jalmevel.cityguide.locationaddress.RECEIVER".
   */
  const val RECEIVER = "$PACKAGE_NAME.RECEIVER"
  const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
  const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"
}
