package cz.jalmevel.et_kutils

/**
 * Told by ShakeReportUtil once the report e-mail chooser has been started.
 */
interface IShakeReportUtilDelegate {
    fun report()
}
