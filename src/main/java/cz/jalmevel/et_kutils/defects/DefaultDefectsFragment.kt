/*
 * Drives a defect-report form on behalf of a host fragment, which must forward its lifecycle,
 * permission, result and back-press callbacks here. onCreate loads a Defect from the fragment
 * arguments into a shared ViewModel and builds the photo picker. showData then builds the widget
 * list through DefectWidgetFactory. Photo picking and location lookup are gated by runtime
 * permissions via EasyPermissions. Location updates arrive through ViewModel LiveData; plain
 * coordinates are turned into an address by a background service that answers through a
 * ResultReceiver. Every change to the defect rechecks whether the send button should be enabled.
 */
package cz.jalmevel.et_kutils.defects

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cz.jalmevel.et_kutils.Constants
import cz.jalmevel.et_kutils.EternalPickerHelper
import cz.jalmevel.et_kutils.FetchAddressIntentService
import cz.jalmevel.et_kutils.FormatterUtils
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.ValidatorUtil
import cz.jalmevel.et_kutils.widgetBase.IBaseWidgetFragment
import cz.jalmevel.et_kutils.widgetBase.MyDynamicWidgetListModel
import cz.jalmevel.et_kutils.widgetBase.widgets.EditTextWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.ImagePickWidget
import cz.jalmevel.et_kutils.widgetBase.widgets.RoundedButtonWidget
import org.jetbrains.anko.selector
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import timber.log.Timber
import java.util.Date
import java.util.TreeMap

/**
 * Argument key under which onCreate looks for a JSON-encoded defect list.
 */
const val BUNDLE_DEFECT = "BUNDLE_DEFECT"

const val RC_LOCATION_DEFECTS = 1003
const val RC_CAMERA_WRITEEXTERNAL = 1004
const val RC_READEXTERNAL = 1005

/**
 * Subclasses supply the location source, the sending and the location picker. backgroundColorRes
 * is handed to every widget the factory builds. showEmail adds the email row and makes a valid
 * email a condition for sending.
 */
abstract class DefaultDefectsFragment(
    val fragment: Fragment,
    val w: IBaseWidgetFragment,
    val defectCategories: TreeMap<String, String>,
    val showLocation: Boolean = false,
    var backgroundColorRes: Int = R.color.transparent,
    var showEmail: Boolean = false
) {

    /**
     * Open so a subclass can replace how the form widgets are built.
     */
    open val defectWidgetFactory: DefectWidgetFactory = DefectWidgetFactory()

    /**
     * Set in onCreate. Reading it, or calling pickerHelper-based methods, before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pickerWidget: ImagePickWidget
    /**
     * Stays null for a non-editable defect, which turns checkSendEnabled into a no-op.
     */
    var sendButtonWidget: RoundedButtonWidget? = null

    /**
     * Assigned in showData and rewritten by the address callbacks, so those callbacks must not run
     * before the first showData.
     */
    lateinit var whereWidget: EditTextWidget


    /**
     * Called only once fine location permission is held. Results reach the form only through
     * viewModel.position or viewModel.xyPosition, which showData observes.
     */
    abstract fun locationLiveData()

    /**
     * The Boolean passed to the callback is stored by sended and decides whether back navigation
     * leaves without the save-draft dialog.
     */
    abstract fun send(defect: Defect, sended: (Boolean) -> Unit)

    /**
     * Used as the tap action of the where widget.
     */
    abstract fun showLocationPicker()

    /**
     * Once true, back navigation leaves without asking to save a draft.
     */
    private var successfullySend = false

    lateinit var pickerHelper: EternalPickerHelper

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pickerHelper.handleOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * Together with onActivityCreated, this keeps the picker state across fragment recreation.
     */
    fun onSaveInstanceState(outState: Bundle) {
        pickerHelper.saveInstanceState(outState)
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        pickerHelper.loadInstanceState(savedInstanceState)
    }

    fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }


    /**
     * Acts only when a denial is permanent, by sending the user to app settings. A plain denial
     * does nothing, so the next tap simply asks again.
     */
    fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

        if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
            AppSettingsDialog.Builder(fragment)
                .setTitle("Trvale zakázáno")
                .setRationale("Přístup k fotoaparátu nebo externímu uložišti byl trvale zakázán. Je nutné povolit příslušná oprávnění v nastavení, jinak nebude možné fotografovat nebo vybírat z galerie.")
                .build()
                .show()
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Passing this lets EasyPermissions find the method annotated with the matching request
        // code (RC_LOCATION_DEFECTS, RC_CAMERA_WRITEEXTERNAL or RC_READEXTERNAL) and rerun it once
        // every permission in that request is granted, so the pick or location lookup resumes
        // without a second tap.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Case by case: after a successful send or for a read-only defect, it pops the activity's back
     * stack. Otherwise, if child fragments are stacked, it pops one. With none, it asks whether to
     * keep a draft. Returns false in every case.
     */
    fun onBackPressed(): Boolean {
        if (successfullySend || !viewModel.defect.editable) {
            fragment.activity?.supportFragmentManager?.popBackStack()
        } else {
            if (fragment.childFragmentManager.backStackEntryCount < 1) {
                showNoCompleteDialog()
            } else {
                fragment.childFragmentManager.popBackStack()
            }
        }
        return false
    }

    /**
     * Scoped to the host fragment, so the defect being edited lives as long as that fragment's
     * ViewModel. It must not be touched before the fragment is attached.
     */
    val viewModel by lazy {
        ViewModelProviders.of(fragment).get(DefectViewModel::class.java)
    }

    /**
     * If the argument JSON yields at least one defect, the first one replaces the ViewModel's
     * defect. Otherwise the existing one is kept, for example after recreation.
     */
    fun onCreate() {

        val json = fragment.arguments?.getString(BUNDLE_DEFECT)
        DefectConvertors().defectsFromJson(json)?.firstOrNull()?.let {
            viewModel.defect = it
        }

        pickerWidget = defectWidgetFactory.getPickerWidget(
            viewModel.defect,
            ::addPhotoSelector,
            ::checkSendEnabled,
            backgroundColorRes
        ) as ImagePickWidget

        // The helper is bound to this widget, so the widget must exist first.
        pickerHelper = EternalPickerHelper(fragment, pickerWidget)
    }

    /**
     * Clears the adapter and rebuilds the whole list in a fixed order: title, optional email,
     * photos, description, category, when, where, optional send button, comments.
     */
    open fun showData() {
        val def = viewModel.defect
        // Location lookup starts only when no latitude is stored, so a loaded defect keeps its
        // coordinates.
        if (def.lat == null) {
            handleLocation()
        }

        val widgets = MyDynamicWidgetListModel()
        w.adapter?.model?.clear()
        widgets.add(
            defectWidgetFactory.getDefectTitleWidget(
                def,
                ::checkSendEnabled,
                backgroundColorRes
            )
        )

        // A read-only defect without an email hides the row, while an editable one always shows it
        // when showEmail is set.
        if (showEmail && (def.editable || !def.email.isNullOrBlank())) {
            widgets.add(
                defectWidgetFactory.getDefectEmailWidget(
                    def,
                    ::checkSendEnabled,
                    backgroundColorRes
                )
            )
        }

        widgets.add(pickerWidget)

        widgets.add(
            defectWidgetFactory.getDefectDescriptionWidget(
                def,
                ::checkSendEnabled,
                backgroundColorRes
            )
        )

        // An editable defect gets a category picker plus a spacer; a read-only one gets plain
        // text.
        if (def.editable) {
            widgets.add(
                defectWidgetFactory.getCategoryWidget(
                    def,
                    defectCategories,
                    backgroundColorRes
                )
            )
            widgets.add(defectWidgetFactory.getSpaceWidget(backgroundColorRes))
        } else {
            widgets.add(defectWidgetFactory.getCategoryTextWidget(def, backgroundColorRes))
        }

        // Only a missing time is filled with the current moment; an existing time is kept as
        // loaded.
        if (def.time == null) def.time =
            FormatterUtils.dateToString(Date(), FormatterUtils.FMT_EEEE_D_MMMM_YYYY_HH_MM)
        widgets.add(defectWidgetFactory.getWhenWidget(def, backgroundColorRes))

        whereWidget =
            defectWidgetFactory.getWhereWidget(
                def,
                ::showLocationPicker,
                showLocation,
                backgroundColorRes
            ) as EditTextWidget
        widgets.add(whereWidget)

        // The send button exists only for editable defects; checkSendEnabled relies on it being
        // null otherwise.
        if (def.editable) {
            sendButtonWidget = defectWidgetFactory.getSendButton(::send, backgroundColorRes) as RoundedButtonWidget
            widgets.add(sendButtonWidget!!)
        }
        widgets.addAll(defectWidgetFactory.getCommentsWidget(def, backgroundColorRes))


        w.adapter?.updateData(widgets)
        // Brings the new button into line with the loaded data straight away.
        checkSendEnabled()
        // Observed once: a repeated showData would add another handler for the same location.
        if (!viewModel.position.hasObservers()) viewModel.position.observe(fragment, Observer { handleRecievedLocation(it) })
        if (!viewModel.xyPosition.hasObservers()) viewModel.xyPosition.observe(fragment, Observer { handleRecievedXYLocation(it) })
    }

    /**
     * Index 0 opens the gallery; any other choice opens the camera.
     */
    private fun addPhotoSelector() {

        fragment.activity?.let {
            it.selector("Vyberte foto", listOf("Galerie", "Fotografie"))
            { _: DialogInterface, i: Int ->
                if (i == 0) {
                    pickImageGallery()
                } else {
                    pickImageCamera()
                }
            }
        }

    }

    /**
     * RC_READEXTERNAL must match the code passed to requestPermissions below; after the grant the
     * annotation reruns this method and the hasPermissions branch opens the gallery.
     */
    @AfterPermissionGranted(RC_READEXTERNAL)
    private fun pickImageGallery() {
        fragment.activity?.apply {

            val perms = arrayOf(READ_EXTERNAL_STORAGE)
            if (EasyPermissions.hasPermissions(this, *perms)) {
                pickerHelper.setupGalleryPicker()
                pickerHelper.pickGallery()
            } else {
                EasyPermissions.requestPermissions(
                    fragment,
                    "Pro tuto akci musíte aplikaci povolit přístup k externímu uložišti.",
                    RC_READEXTERNAL,
                    *perms
                )
            }
        }
    }


    /**
     * Both CAMERA and WRITE_EXTERNAL_STORAGE are required. If either is missing, both are
     * requested, and the annotation reruns this method after the grant.
     */
    @AfterPermissionGranted(RC_CAMERA_WRITEEXTERNAL)
    private fun pickImageCamera() {

        fragment.activity?.apply {

            val perms = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE)
            if (EasyPermissions.hasPermissions(this, *perms)) {
                pickerHelper.setupCameraPicker()
                pickerHelper.pickCamera()
            } else {
                EasyPermissions.requestPermissions(
                    fragment,
                    "Pro tuto akci musíte aplikaci povolit přístup ke kameře a externímu uložišti.",
                    RC_CAMERA_WRITEEXTERNAL,
                    *perms
                )
            }
        }
    }

    /**
     * Nothing happens while the fragment has no activity. With permission held, the work goes to
     * the subclass through locationLiveData.
     */
    @AfterPermissionGranted(RC_LOCATION_DEFECTS)
    fun handleLocation() {
        fragment.activity?.let {
            //Check if GPS permission has been granted
            val perms = arrayOf(ACCESS_FINE_LOCATION)
            if (EasyPermissions.hasPermissions(it, *perms)) {
                locationLiveData()
            } else {
                EasyPermissions.requestPermissions(
                    fragment,
                    "Pro automatické určení polohy povolte přístup.",
                    RC_LOCATION_DEFECTS,
                    *perms
                )
            }
        }

    }

    /**
     * "Uložit" stores the draft through DefectsPrefs and then leaves; "Neukládat" leaves without
     * storing. Dismissing the dialog keeps the user on the form.
     */
    private fun showNoCompleteDialog() {
        fragment.context?.let {
            AlertDialog.Builder(it)
                .setTitle("Uložit závadu?")
                .setMessage("Chcete uložit rozpracovaná data?")
                .setPositiveButton("Uložit") { _, _ ->
                    DefectsPrefs.addUnCompleteDefect(viewModel.defect)
                    fragment.fragmentManager?.popBackStackImmediate()
                }
                .setNegativeButton("Neukládat") { _, _ -> fragment.fragmentManager?.popBackStackImmediate() }
                .create().show()
        }
    }

    /**
     * An incomplete defect is silently not sent; no message is shown.
     */
    fun send() {
        val def = viewModel.defect

        if (def.isAllSet()) {
            send(def) {
                sended(it)
            }
        }
    }

    fun sended(isSuccess: Boolean) {
        successfullySend = isSuccess
    }

    /**
     * A null location is ignored. The coordinates are stored at once, and the address is filled in
     * later by the geocoding service.
     */
    open fun handleRecievedLocation(loc: Location?) {
        loc?.let {

            viewModel.defect.lat = it.latitude
            viewModel.defect.lng = it.longitude
            getPlaceName()
            checkSendEnabled()
        }
    }

    /**
     * The map name becomes the address directly, with no geocoding.
     */
    open fun handleRecievedLocation(x: Double, y: Double, mapId: String, mapName: String) {
        viewModel.defect.lat = x
        viewModel.defect.lng = y
        viewModel.defect.mapId = mapId
        viewModel.defect.address = mapName
        whereWidget.textValue = mapName
        w.adapter?.updateWidget(whereWidget)
        checkSendEnabled()
    }

    /**
     * Uses the floor name as the address instead of the geocoder.
     */
    fun handleRecievedXYLocation(loc: MapBoxPosition?) {
        loc?.let {

            viewModel.defect.lat = it.x.toDouble()
            viewModel.defect.lng = it.y.toDouble()
            viewModel.defect.mapId = loc.mapId
            getPlaceNameForXy(it)
            checkSendEnabled()
        }
    }

    /**
     * A single receiver serves every geocoding request. Handler() binds to the looper of the
     * thread that first touches it, here the thread running the location observers.
     */
    private val resultReceiver: AddressResultReceiver by lazy {
        AddressResultReceiver(Handler())
    }

    inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // Only SUCCESS_RESULT counts as success; any other code shows the coordinates instead
            // and logs the message.
            if (resultCode == Constants.SUCCESS_RESULT) {
                showResult(resultData?.getString(Constants.RESULT_DATA_KEY))
            } else {
                showResult()
                Timber.e(resultData?.getString(Constants.RESULT_DATA_KEY))
            }
        }

        /**
         * A null or blank result falls back to the coordinates. For example, lat 50.08 and lng
         * 14.42 give "50.08 , 14.42".
         */
        fun showResult(toDisplay: String? = null) {
            var str = toDisplay
            if (str == null || str.isBlank()) {
                str = "${viewModel.defect.lat} , ${viewModel.defect.lng}"
            }

            viewModel.defect.address = str
            whereWidget.textValue = str
            w.adapter?.updateWidget(whereWidget)
        }


    }

    /**
     * The intent carries the receiver for the reply and a Location holding only the coordinates.
     * Nothing starts while the fragment is detached.
     */
    private fun startIntentService(lat: Double, lng: Double) {
        fragment.activity?.let {

            val intent = Intent(it, FetchAddressIntentService::class.java).apply {
                // Receiver comunicate between activity and service
                putExtra(Constants.RECEIVER, resultReceiver)
                val loc = Location("").apply {
                    latitude = lat
                    longitude = lng
                }
                putExtra(Constants.LOCATION_DATA_EXTRA, loc)
            }

            it.startService(intent)
        }


    }

    /**
     * Without email, enabled equals isAllSet. With email, a complete defect also needs a valid
     * address, and a null email is checked as "". The adapter is notified only when the state
     * flips, which avoids redundant redraws.
     */
    fun checkSendEnabled() {
        sendButtonWidget?.let {
            val currentEnabled = it.isEnable()

            val newEnabled = if (!showEmail) {
                viewModel.defect.isAllSet()
            } else {
                if (viewModel.defect.isAllSet()) {
                    ValidatorUtil.isEmailValid(viewModel.defect.email ?: "")
                } else {
                    false
                }
            }

            if (currentEnabled != newEnabled) {
                it.setEnable(newEnabled)
                w.adapter?.updateWidget(it)
            }
        }

    }

    /**
     * Both coordinates must be set. Without a Geocoder backend it returns early, leaving the
     * address unchanged.
     */
    private fun getPlaceName() {
        viewModel.defect.lat?.let { lat ->
            viewModel.defect.lng?.let { lng ->
                if (!Geocoder.isPresent()) {
                    return
                }
                startIntentService(lat, lng)
            }

        }
    }

    /**
     * The floor name may be null, and then the address and the where text become null too.
     */
    private fun getPlaceNameForXy(loc: MapBoxPosition?) {
        viewModel.defect.address = loc?.floorName
        whereWidget.textValue = loc?.floorName
        w.adapter?.updateWidget(whereWidget)
    }
}
