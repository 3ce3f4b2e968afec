/*
 * Shows ready-made dialogs from any Context or Activity: a version box, OK, OK/Cancel and Yes/No
 * confirmations, a not-implemented notice, a full-screen layout dialog and a plain alert. Each
 * function builds, creates and shows its dialog in one call. Only getAndShowFullscreenDialog
 * returns the shown Dialog, so the caller can reach its views and dismiss it. The builder-based
 * functions set cancelable to false, so only a button closes them.
 */
package cz.jalmevel.et_kutils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import org.jetbrains.anko.alert

fun Context.showVersionDialog(name: String, code: Int) {

    // Anko's alert builds an alert dialog from the settings in the block, and show displays it.
    alert {
        title = "Version"
        message = "name: ${name}\n" +
                "code: $code"
        // The empty handler still lets the click close the dialog.
        positiveButton("OK") { }
    }.show()
}

fun Context.showOkDialog(
    title: String,
    text: String,
    okAction: ((p0: DialogInterface, p1: Int) -> Unit)? = null
) {

    val dialogBuilder = AlertDialog.Builder(this)

    dialogBuilder.apply {

        setTitle(title)

        setMessage(text)

        setCancelable(false)
        // A null okAction passes a null listener, so the button is still shown and only closes the
        // dialog.
        setPositiveButton("OK", okAction?.let { DialogInterface.OnClickListener(it) })
    }

    //Creating dialog box
    val dialog: AlertDialog = dialogBuilder.create()
    dialog.show()
}

fun Context.showOkCancelDialog(
    title: String,
    text: String,
    okAction: ((p0: DialogInterface, p1: Int) -> Unit)? = null,
    cancelAction: ((p0: DialogInterface, p1: Int) -> Unit)? = null
) {

    val dialogBuilder = AlertDialog.Builder(this)
    dialogBuilder.apply {

        setTitle(title)

        setMessage(text)

        setCancelable(false)
        setPositiveButton("OK", okAction?.let { DialogInterface.OnClickListener(it) })
        // As with okAction, a null cancelAction leaves a negative button that only closes the
        // dialog.
        setNegativeButton("Zrušit", cancelAction?.let { DialogInterface.OnClickListener(it) })
    }

    //Creating dialog box
    val dialog: AlertDialog = dialogBuilder.create()
    dialog.show()
}

fun Context.showYesNoDialog(
    title: String,
    text: String,
    okAction: ((p0: DialogInterface, p1: Int) -> Unit)? = null,
    cancelAction: ((p0: DialogInterface, p1: Int) -> Unit)? = null
) {

    val dialogBuilder = AlertDialog.Builder(this)

    dialogBuilder.apply {

        setTitle(title)

        setMessage(text)

        setCancelable(false)
        // Same layout as showOkCancelDialog; only the two button labels differ.
        setPositiveButton("Ano", okAction?.let { DialogInterface.OnClickListener(it) })
        setNegativeButton("Ne", cancelAction?.let { DialogInterface.OnClickListener(it) })
    }

    //Creating dialog box
    val dialog: AlertDialog = dialogBuilder.create()
    dialog.show()
}

fun Context.showMissingImplementationDialog() {
    val dialogBuilder = AlertDialog.Builder(this)

    dialogBuilder.apply {
        setTitle("Funkce není implementována")

        setMessage("Na této funkci se pracuje, omlouváme se.")

        setCancelable(false)
        // Empty handler: the button only dismisses this non-cancelable notice.
        setPositiveButton("OK") { _, _ -> }
    }

    //Creating dialog box
    val dialog: AlertDialog = dialogBuilder.create()
    dialog.show()
}


fun Activity.getAndShowFullscreenDialog(activity: Activity, layoutRes: Int): Dialog {
    // Built on the given activity parameter with the platform dialog theme, which the following
    // window settings override.
    val dialog = Dialog(activity, android.R.style.Theme_Dialog)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(layoutRes)
    // The window fills the screen in both directions.
    dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    // The transparent window background lets the layout's own background show, without the theme's
    // frame.
    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
    // Lets a tap outside the content cancel the dialog, unlike the builder-based dialogs.
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()
    return dialog
}

fun Activity.showAlertDialog(text: String) {
    val dialogBuilder = AlertDialog.Builder(this)

    dialogBuilder.apply {

        setMessage(text)

        setCancelable(false)
        // Labels come from string resources, and both buttons only close the dialog.
        setPositiveButton(getString(R.string.ok)) { _, _ -> }
        setNegativeButton(getString(R.string.cancel)) { _, _ -> }
    }

    //Creating dialog box
    val dialog: AlertDialog = dialogBuilder.create()
    dialog.show()
}
