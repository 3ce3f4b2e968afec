/*
 * Builds the rows of a defect report screen: the list item, an empty-state item, the input fields,
 * a category picker, the comment thread, a photo picker and the send button. Each method returns a
 * new widget set up inside an apply block and tied to the passed Defect. Change callbacks write
 * the new value straight into the defect and then call the optional checkSendEnabled, so the
 * caller can recheck whether sending is allowed. The edit fields share one text color list, and
 * nearly every method takes a background color resource. All methods except the e-mail one are
 * open, so a subclass can override any of them.
 */
package cz.jalmevel.et_kutils.defects

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.ValidatorUtil
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.et_kutils.widgetBase.widgets.EditTextWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.IEditTextDelegate
import cz.jalmevel.et_kutils.widgetBase.widgets.IImagePickerDelegate
import cz.jalmevel.et_kutils.widgetBase.widgets.ImagePickWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.RoundedButtonWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.SpaceWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.TextPickerWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.TextWidget
import java.util.TreeMap

open class DefectWidgetFactory{
    /**
     * Both the disabled state (negated state_enabled) and the enabled state map to black, so
     * read-only fields keep the same text color as editable ones; the edit-text methods below all
     * share this single instance.
     */
    open val colorStateListForEditable = ColorStateList(
        arrayOf(
            intArrayOf(
                -android.R.attr.state_enabled
            ),  // disabled
            intArrayOf(android.R.attr.state_enabled) // enabled
        ), intArrayOf(
            Color.BLACK, //disabled
            Color.BLACK //enabled
        ))


    //return instance of defects list item
    open fun getDefectListWidget(
        defect: Defect,
        function: () -> Unit,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // A null title becomes an empty string, while subtitle and both image paths are passed on
        // unchanged, nulls included.
        val title = defect.title ?: ""
        return DefectWidget(-1L).apply {
            this.titleText = title
            this.subtitleText = defect.subtitle
            // The thumbnail URL is filled from the defect's full image path, and the thumbnail
            // path is filled separately from its thumbnailPath.
            this.thumbnailUrl = defect.imagePath
            this.thumbnailPath = defect.thumbnailPath
            // All four paddings are set to zero explicitly rather than left at whatever the
            // widget's defaults are.
            this.paddingLeftPx = 0
            this.paddingRightPx = 0
            this.paddingTopPx = 0
            this.paddingBottomPx = 0
            this.bgColorRes = backroundColorRes
            // The click runs the caller's lambda with no arguments, so the caller has to capture
            // which defect was tapped.
            this.onClickListener = (
                View.OnClickListener {
                    function()
                }
            )
        }
    }

    //return instance of no defects item
    open fun getNoDefectsWidget(
        iconRes: Int? = null,
        text: String? = "Zatím nebyla odeslána žádná závada. Pro vytvoření závady klikněte prosím ikonu přidat níže nebo v pravém horním rohu.",
        function: () -> Unit,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // The default text can be replaced or set to null by the caller; the icon stays null
        // unless one is passed.
        return NoDefectsWidget().apply {
            this.text = text
            this.iconRes = iconRes
            this.onClickListener = View.OnClickListener { function() }
            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of widget that specifies the defect title
    open fun getDefectTitleWidget(
        defect: Defect,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            this.hint = "Název závady"
            this.editable = defect.editable
            this.textValue = defect.title
            this.paddingBottomPx = getDp(0)
            this.colorStateList = colorStateListForEditable
            // Every text change is written into defect.title whatever the valid flag says, and
            // only then is checkSendEnabled called, so the callback sees the updated title.
            this.textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(title: String, valid: Boolean) {
                    defect.title = title
                    if (checkSendEnabled != null) {
                        checkSendEnabled()
                    }
                }
            }

            this.validator = validator
            // A single-line text input whose IME action is Next, so the keyboard moves focus on
            // instead of closing.
            this.inputTypeEditText = InputType.TYPE_CLASS_TEXT
            this.imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of widget that specifies a description for defect, e.g. details
    open fun getDefectDescriptionWidget(
        defect: Defect,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            this.hint = "Popis závady"
            this.textValue = defect.desc
            this.colorStateList = colorStateListForEditable
            this.editable = defect.editable
            this.paddingBottomPx = getDp(0)
            this.textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(text: String, valid: Boolean) {
                    defect.desc = text
                    if (checkSendEnabled != null) {
                        checkSendEnabled()
                    }
                }
            }

            this.validator = validator
            // The multi-line flag plus IME_ACTION_NONE lets the user enter several lines of
            // description text.
            this.inputTypeEditText =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            this.imeOptionsEditText = EditorInfo.IME_ACTION_NONE
            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of text widget showing the category of the defect
    open fun getCategoryTextWidget(
        defect:Defect,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // No text-changed delegate is set, so nothing typed here is written back to
        // defect.category; this field only displays the value.
        return EditTextWidget().apply {
            this.hint = "Typ závady"
            this.editable = defect.editable
            this.colorStateList = colorStateListForEditable
            this.textValue=defect.category
            this.paddingBottomPx = getDp(0)
            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of category widget, which specifies a category for defects
    open fun getCategoryWidget(
        defect: Defect,
        categories: TreeMap<String, String>,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // The categories are copied into a new TreeMap, so the picker keeps its own map and later
        // changes to the caller's map do not change the choices.
        val cats = TreeMap<String, String>()
        categories.forEach { (key, name) ->
            cats.set(key, name)
        }
        return TextPickerWidget<String>().apply {
            this.title = "Typ závady"
            this.texts = cats
            this.paddingLeftPx = getDp(24)
            this.paddingRightPx = getDp(24)
            this.paddingBottomPx = getDp(0)
            // The picked key is looked up in the caller's categories map; a key missing there sets
            // defect.category to null.
            this.onSelected = {
                defect.category = categories.get(it)
            }
            // The preselected key is the position of the matching value in sorted-key order,
            // turned into a string. Example: {"a"->"Roof","b"->"Wall"} with category "Wall" gives
            // "1". If no value matches, the key stays "", and if two values match, the later
            // position wins.
            if (defect.category != null) {
                var key = ""
                categories.values.forEachIndexed { i, s ->
                    if (defect.category == s) {
                        key = i.toString()
                    }
                }
                this.selectedItem = key
            }

            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of general delimiter widget of 1dp height
    open fun getSpaceWidget(backroundColorRes: Int = R.color.transparent): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // A 1dp line inset 16dp on each side and drawn in grayDelimiter; the background resource
        // is set separately from the line color.
        return SpaceWidget().apply {
            this.heightPx = getDp(1)
            this.marginLeftPx = getDp(16)
            this.marginRightPx = getDp(16)
            this.color = R.color.grayDelimiter
            this.bgColorRes = backroundColorRes
        }
    }

    //returns instance of read-only widget showing when the issue occurred
    open fun getWhenWidget(
        defect: Defect,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // editable is first copied from the defect and then forced to false, so this field is
        // always read-only.
        return EditTextWidget().apply {
            this.hint = "Kdy"
            this.editable = defect.editable
            this.textValue = defect.time
            this.colorStateList = colorStateListForEditable
            this.paddingBottomPx = getDp(0)
            this.editable = false
            this.bgColorRes = backroundColorRes
        }
    }

    //returns instance of widget showing where the issue occurred, opens the location picker on click
    open fun getWhereWidget(
        defect: Defect,
        showLocationPicker: (() -> Unit)? = null,
        showLocation: Boolean = false,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            this.hint = "Kde"
            // A null, empty or whitespace-only address is treated the same and shown as no value.
            this.textValue = if (defect.address.isNullOrBlank()) null else defect.address
            this.paddingBottomPx = getDp(0)
            this.editable = defect.editable
            this.colorStateList = colorStateListForEditable
            this.clickable = true
            // A listener is attached only when the defect is editable or showLocation is true;
            // otherwise the field gets no click listener even though clickable is true. If
            // showLocationPicker is null, a tap does nothing.
            this.onClickListener = (
                if (defect.editable || showLocation) View.OnClickListener {
                    showLocationPicker?.invoke()
                } else null
            )
            this.bgColorRes = backroundColorRes
        }
    }

    //returns instance of button for sending the defect
    open fun getSendButton(
        send: () -> Unit,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {

        return RoundedButtonWidget().apply {
            // fillColor stays null when appContext is null, leaving the button fill to the
            // widget's own handling.
            this.fillColor = appContext?.let { getETColor(it, R.color.colorPrimary) }
            this.textColorRes = R.color.white
            this.heightPx = getDp(50)
            this.widthPx = ViewGroup.LayoutParams.MATCH_PARENT
            // A 30dp radius on a 50dp-high button is more than half the height, which gives fully
            // rounded ends.
            this.roundRadiusPx = getDp(30f)
            this.paddingBottomPx = getDp(24)
            this.onClickListener = (
                View.OnClickListener {
                    send()
                }
            )
            this.text = "Odeslat"
            this.bgColorRes = backroundColorRes
        }
    }

    //returns instance of bold title widget
    open fun getBigTitleWidget(
        title: String,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        // TextWidget gets its background through setBackgroundColor with a color resolved from the
        // resource, not through bgColorRes as the other widgets do.
        return TextWidget().apply {
            this.textColorRes = R.color.black
            this.typeface = Typeface.BOLD
            this.text = title
            this.setBackgroundColor(getETColor(appContext, backroundColorRes))
        }
    }

    //returns instance of small gray title widget, e.g. the date of a comment
    open fun getSmallTitleWidget(
        title: String,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return TextWidget().apply {
            this.text = title
            // Text is 12dp converted to pixels, with 28dp side insets so it lines up with
            // getCommentTextWidget.
            this.textSizePx = getDp(12f)
            this.textColorRes = R.color.gray_title
            this.paddingTopPx = getDp(4)
            this.paddingLeftPx = getDp(28)
            this.paddingRightPx = getDp(28)
            this.paddingBottomPx = 0
            this.setBackgroundColor(getETColor(appContext,backroundColorRes))
        }
    }

    //returns instance of widget for comment text
    open fun getCommentTextWidget(
        text: String,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return TextWidget().apply{
            this.text = text
            this.paddingTopPx = 0
            this.paddingBottomPx = getDp(8)
            this.paddingLeftPx = getDp(28)
            this.paddingRightPx = getDp(28)
            this.textColorRes = R.color.black
            this.setBackgroundColor(getETColor(appContext, backroundColorRes))
        }
    }

    //returns instance of widget that contains all comments
    open fun getCommentsWidget(
        defect: Defect,
        backroundColorRes: Int = R.color.transparent
    ):List<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>>{
        val widgets= ArrayList<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()

        // The header is added only when there is at least one comment, so a null or empty list
        // gives an empty result.
        if(!defect.comments.isNullOrEmpty()){
            // The header's padding is changed after getBigTitleWidget returns it, which gives it a
            // 16dp side inset instead of the 28dp used for comment rows.
            val widget= getBigTitleWidget("Komentáře:",backroundColorRes).apply {
                paddingBottomPx = getDp(4)
                paddingLeftPx = getDp(16)
                paddingRightPx = getDp(16)
            }
            widgets.add(widget)
        }

        // Each comment adds two rows, its date and then its text, with null replaced by "".
        // Example: three comments give 1 + 3×2 = 7 widgets.
        defect.comments?.forEach { comment ->
            widgets.add(getSmallTitleWidget(comment.dateText ?: "", backroundColorRes))
            widgets.add(getCommentTextWidget(comment.text ?: "", backroundColorRes))
        }

        return widgets

    }

    //return instance of photo picker widget
    open fun getPickerWidget(
        defect: Defect,
        photoSelector: () -> Unit,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return ImagePickWidget().apply {
            // The pick button gets a listener only for editable defects, so read-only defects show
            // the image without a way to change it.
            this.btnOnClick = if(defect.editable) View.OnClickListener { photoSelector() } else null
            this.paddingBottomPx = getDp(0)
            // Both paths are written to the defect, even when null, before checkSendEnabled runs.
            this.delegate = object : IImagePickerDelegate {
                override fun photoChanged(path: String?, thumbnailPath: String?) {
                    defect.imagePath = path
                    defect.thumbnailPath = thumbnailPath
                    if (checkSendEnabled != null) {
                        checkSendEnabled()
                    }
                }
            }
            this.imagePath = defect.imagePath
            this.bgColorRes = backroundColorRes
        }
    }

    //return instance of widget for entering e-mail of the person reporting the defect
    fun getDefectEmailWidget(
        defect: Defect,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            this.hint = "E-mail zadavatele"
            this.editable = defect.editable
            this.textValue = defect.email
            this.paddingBottomPx = getDp(0)
            this.colorStateList = colorStateListForEditable
            // As with the title, each change is stored in defect.email whether or not it passed
            // validation.
            this.textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    defect.email = textNew
                    if (checkSendEnabled != null) {
                        checkSendEnabled()
                    }
                }
            }

            // The validator returns an error message only for non-blank input that ValidatorUtil
            // rejects. Blank input returns null, so an empty e-mail passes this check.
            this.validator = { input ->
                if (!input.isBlank() && !ValidatorUtil.isEmailValid(input)) {
                    "Zadaný e-mail není platný"
                } else {
                    null
                }
            }
            this.inputTypeEditText = InputType.TYPE_CLASS_TEXT
            this.imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            this.bgColorRes = backroundColorRes
        }
    }
    }
