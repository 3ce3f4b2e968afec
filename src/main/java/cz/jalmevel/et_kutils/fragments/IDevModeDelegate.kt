package cz.jalmevel.et_kutils.fragments

/**
 * Handed to DevDialogFragment.newInstance by the app that shows the dev dialog.
 */
interface IDevModeDelegate
