/*
 * Builds the form widgets for creating an event, each tied to one mutable Event. A widget reads
 * its starting value from the event and writes user changes straight back to it through a delegate
 * or callback. The optional checkSendEnabled and photoChanged callbacks run after the event has
 * been updated, so the caller can re-check it. Every text field shares one color list, and each
 * builder takes a background color resource that defaults to transparent.
 */
package cz.jalmevel.et_kutils.events

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputType
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.inputmethod.EditorInfo
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.ValidatorUtil
import cz.jalmevel.et_kutils.appContext
import cz.jalmevel.et_kutils.getDp
import cz.jalmevel.et_kutils.getETColor
import cz.jalmevel.et_kutils.widgetBase.widgets.DateFromToWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.EditTextWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.IDateFromToWidgetDelegate
import cz.jalmevel.et_kutils.widgetBase.widgets.IEditTextDelegate
import cz.jalmevel.et_kutils.widgetBase.widgets.IImagePickerDelegate
import cz.jalmevel.et_kutils.widgetBase.widgets.ImagePickWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.RoundedButtonWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.SpaceWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.TextPickerWidget
import java.util.Date

open class EventWidgetFactory {
    /**
     * Maps both the disabled and the enabled state to black, so field text keeps the same color
     * whether editing is on or off.
     */
    val colorStateListForEditable =
        ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled)),
            intArrayOf(
                Color.BLACK,
                Color.BLACK
            )
        )

    /**
     * Makes the title field. Each text change is stored in event.title first and only then is
     * checkSendEnabled called, so that callback sees the new title.
     */
    open fun getEventTitleWidget(
        event: Event,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "Název akce"
            editable = true
            textValue = event.title
            paddingBottomPx = getDp(0)
            colorStateList = colorStateListForEditable
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.title = textNew
                    checkSendEnabled?.invoke()
                }
            }
            validator = validator
            inputTypeEditText = InputType.TYPE_CLASS_TEXT
            imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the URL field. Changes go to event.url with no follow-up callback, so a URL edit never
     * triggers a send re-check.
     */
    open fun getUrlWidget(
        event: Event,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "Url"
            editable = true
            textValue = event.url
            paddingBottomPx = getDp(0)
            colorStateList = colorStateListForEditable
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.url = textNew
                }
            }
            validator = validator
            inputTypeEditText = InputType.TYPE_CLASS_TEXT
            imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the place note field. The multi-line flag and IME_ACTION_NONE let Enter insert new
     * lines instead of moving to the next field.
     */
    open fun getPlaceNoteWidget(
        event: Event,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "Bližší popis místa"
            textValue = event.placeNote
            colorStateList = colorStateListForEditable
            editable = true
            paddingBottomPx = getDp(0)
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.placeNote = textNew
                }
            }
            validator = validator
            inputTypeEditText = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            imeOptionsEditText = EditorInfo.IME_ACTION_NONE
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the description field. It is multi-line like the place note, but each change also
     * calls checkSendEnabled after event.desc is set.
     */
    open fun getDescriptionWidget(
        event: Event,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "Popis akce"
            textValue = event.desc
            colorStateList = colorStateListForEditable
            editable = true
            paddingBottomPx = getDp(0)
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.desc = textNew
                    checkSendEnabled?.invoke()
                }
            }
            validator = validator
            inputTypeEditText = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            imeOptionsEditText = EditorInfo.IME_ACTION_NONE
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the email field. This method and getPhoneWidget are not open, so subclasses cannot
     * replace them.
     */
    fun getEmailWidget(
        event: Event,
        checkSendEnabled: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "E-mail zadavatele"
            editable = true
            textValue = event.email
            paddingBottomPx = getDp(0)
            colorStateList = colorStateListForEditable
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.email = textNew
                    checkSendEnabled?.invoke()
                }
            }
            // Returns null to accept the text or a message to reject it. Empty text is accepted,
            // so the field is optional, but any text entered must pass ValidatorUtil.isEmailValid.
            validator = {
                if (it.isNotEmpty()) {
                    if (ValidatorUtil.isEmailValid(it)) {
                        null
                    } else {
                        "Zadaný e-mail není platný"
                    }
                } else {
                    null
                }
            }
            inputTypeEditText = InputType.TYPE_CLASS_TEXT
            imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the phone field. Changes go only to event.phone, with no validation and no callback.
     */
    fun getPhoneWidget(
        event: Event,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return EditTextWidget().apply {
            hint = "Telefon"
            editable = true
            textValue = event.phone
            paddingBottomPx = getDp(0)
            colorStateList = colorStateListForEditable
            textChangedDelegate = object : IEditTextDelegate {
                override fun afterTextChanged(textNew: String, valid: Boolean) {
                    event.phone = textNew
                }
            }
            validator = validator
            inputTypeEditText = InputType.TYPE_CLASS_TEXT
            imeOptionsEditText = EditorInfo.IME_ACTION_NEXT
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Makes the category picker. Selection looks the chosen key up in categories and stores the
     * matching value in event.category.
     */
    open fun getCategoryWidget(
        event: Event,
        categories: Map<String, String>,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> {
        return TextPickerWidget<String>().apply {
            title = "Typ akce"
            texts = categories
            paddingLeftPx = getDp(24)
            paddingRightPx = getDp(24)
            paddingTopPx = getDp(24)
            paddingBottomPx = getDp(0)
            onSelected = {
                event.category = categories[it]
            }
            // Preselects the existing category by its position among the map's values, written as
            // text. If several values match, the last position wins.
            event.category?.let { cat ->
                var key: String = ""
                categories.values.forEachIndexed { index, s ->
                    if (cat == s) {
                        key = index.toString()
                    }
                }

                selectedItem = key
            }
            bgColorRes = backroundColorRes
        }
    }

    /**
     * Returns one picker per existing image path, followed by a trailing add button. Each existing
     * picker keeps the index it had when it was created and passes that index to photoSelector
     * when clicked.
     */
    open fun getPickerWidgets(
        event: Event,
        photoSelector: (imgCount: Int) -> Unit,
        photoChanged: (() -> Unit)? = null,
        backroundColorRes: Int = R.color.transparent
    ): ArrayList<ImagePickWidget> {
        val imageWidgets = ArrayList<ImagePickWidget>()
        event.imagePaths?.forEachIndexed { index, imagePath ->
            val imgPickWidget = ImagePickWidget().also {
                it.btnOnClick = View.OnClickListener {
                    photoSelector(index)
                }
                it.paddingBottomPx = getDp(0)
                it.delegate = object : IImagePickerDelegate {
                    // Updates imagePaths and thumbnailPaths separately at the same index, so both
                    // lists need an entry there. A null path removes the entry. A non-null path
                    // replaces it, and if set reports a null previous entry, the slot is removed
                    // instead.
                    override fun photoChanged(path: String?, thumbnailPath: String?) {
                        if (path != null) {
                            if (event.imagePaths?.set(index, path) == null) {
                                event.imagePaths!!.removeAt(index)
                            }
                        } else {
                            event.imagePaths!!.removeAt(index)
                        }
                        if (thumbnailPath != null) {
                            if (event.thumbnailPaths?.set(index, thumbnailPath) == null) {
                                event.thumbnailPaths!!.removeAt(index)
                            }
                        } else {
                            event.thumbnailPaths!!.removeAt(index)
                        }
                        photoChanged?.invoke()
                    }
                }
                it.showDelete = true
                it.imagePath = imagePath
                it.bgColorRes = backroundColorRes
            }
            imageWidgets.add(imgPickWidget)
        }
        val imgPickWidget = ImagePickWidget().also {
            // the list also holds this add button, so the image count is one less than its size
            it.btnOnClick = View.OnClickListener {
                // imageWidgets.size is read at click time, after this button has been added. With
                // three images the list holds four widgets, so photoSelector receives 3.
                photoSelector(imageWidgets.size - 1)
            }
            it.paddingBottomPx = getDp(0)
            it.showDelete = false
            it.delegate = object : IImagePickerDelegate {
                // Appends the new path and thumbnail only when they are non-null. Both lists must
                // already exist, because the !! throws otherwise.
                override fun photoChanged(path: String?, thumbnailPath: String?) {
                    if (path != null) {
                        event.imagePaths!!.add(path)
                    }
                    if (thumbnailPath != null) {
                        event.thumbnailPaths!!.add(thumbnailPath)
                    }
                    photoChanged?.invoke()
                }

            }
            it.bgColorRes = backroundColorRes
        }
        imageWidgets.add(imgPickWidget)
        return imageWidgets
    }

    /**
     * Makes a thin separator: 1 dp high, inset 16 dp on each side, colored with the grayDelimiter
     * resource.
     */
    open fun getSpaceWidget(backroundColorRes: Int = R.color.transparent): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> =
        SpaceWidget().apply {
            heightPx = getDp(1)
            marginLeftPx = getDp(16)
            marginRightPx = getDp(16)
            color = R.color.grayDelimiter
            bgColorRes = backroundColorRes
        }

    /**
     * Makes the date range picker. The calendars are set only for dates the event already has, so
     * a missing date leaves that calendar at its default.
     */
    open fun getDateFromToWidget(
        event: Event,
        checkSendEnabled: (() -> Unit)? = null
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> =
        DateFromToWidget().apply {
            event.dateFrom?.let { calFrom.time = it }
            event.dateTo?.let { calTo.time = it }
            delegate = object : IDateFromToWidgetDelegate {
                // Writes both dates back on every change, including nulls, then calls
                // checkSendEnabled.
                override fun dateSet(dateFrom: Date?, dateTo: Date?) {
                    event.dateTo = dateTo
                    event.dateFrom = dateFrom
                    checkSendEnabled?.invoke()
                }
            }
        }

    /**
     * Makes the place field. It has no text-change delegate, so text typed here is never copied
     * into event.place. Clicking it calls showLocationPicker instead.
     */
    open fun getWhereWidget(
        event: Event,
        showLocationPicker: (() -> Unit)? = null,
        showLocation: Boolean = false,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> =
        EditTextWidget().apply {
            hint = "Kde"
            // A blank place is turned into null, so the hint shows instead of whitespace.
            textValue =
                if (event.place.isNullOrBlank()) {
                    null
                } else {
                    event.place
                }
            paddingBottomPx = getDp(0)
            editable = true
            colorStateList = colorStateListForEditable
            clickable = true
            onClickListener = View.OnClickListener {
                showLocationPicker?.invoke()
            }
            bgColorRes = backroundColorRes
        }

    /**
     * Makes the full-width send button, which simply calls send on click.
     */
    open fun getSendButton(
        send: () -> Unit,
        backroundColorRes: Int = R.color.transparent
    ): MyDynamicWidget<MyDynamicWidget.DynamicViewHolder> =
        RoundedButtonWidget().apply {
            // fillColor takes a resolved color value from getETColor, while textColorRes takes a
            // resource id, so the two color settings are given in different forms.
            fillColor = getETColor(appContext, R.color.colorPrimary)
            textColorRes = R.color.white
            heightPx = getDp(50)
            widthPx = LayoutParams.MATCH_PARENT
            roundRadiusPx = getDp(30.0f)
            paddingBottomPx = getDp(24)
            onClickListener = View.OnClickListener {
                send()
            }
            text = "Odeslat"
            bgColorRes = backroundColorRes
        }
}
