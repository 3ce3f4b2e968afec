/*
 * Builds and drives an event-entry form inside a host Fragment. showData fills the widget adapter
 * with the event's fields and a send button, and several field callbacks feed checkSendEnabled,
 * which enables or disables the button whenever Event.isAllSet changes. Location comes from the
 * ViewModel's position LiveData into handleRecievedLocation, which stores the coordinates and
 * starts FetchAddressIntentService; the service's ResultReceiver writes an address, or the raw
 * coordinates, back into the where widget. Photo picking goes through EasyPermissions checks to
 * EternalPickerHelper, so the host must forward activity results, saved state and permission
 * results to the matching methods here.
 */
package cz.jalmevel.et_kutils.events

import android.Manifest
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cz.jalmevel.et_kutils.Constants
import cz.jalmevel.et_kutils.EternalPickerHelper
import cz.jalmevel.et_kutils.FetchAddressIntentService
import cz.jalmevel.et_kutils.R
import cz.jalmevel.et_kutils.defects.RC_CAMERA_WRITEEXTERNAL
import cz.jalmevel.et_kutils.defects.RC_READEXTERNAL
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

/**
 * F to run:
 *      locationLiveData
 *      showLocationPicker
 *      send
 *
 * Call:
 *      showData
 * */

abstract class DefaultEventsFragment(val fragment: Fragment,
                                     val w: IBaseWidgetFragment,
                                     val categories: Map<String,String>,
                                     var backgroundColorRes: Int = R.color.transparent) {
    /**
     * Open so that subclasses can supply their own widget factory; showData builds every widget
     * through it.
     */
    open val eventWidgetFactory: EventWidgetFactory = EventWidgetFactory()
    var sendButtonWidget: RoundedButtonWidget? = null
    /**
     * Assigned only in showData, and AddressResultReceiver.showResult reads it, so showData must
     * run before any address result arrives.
     */
    lateinit var  whereWidget: EditTextWidget
    /**
     * Fetched lazily from the fragment's ViewModel store, so each rebuild of the form works on the
     * same event instance.
     */
    val eventViewModel: EventViewModel by lazy { ViewModelProviders.of(fragment).get(EventViewModel::class.java) }

    /**
     * Replaced on each addPhotoSelector call with a helper bound to the chosen picker widget;
     * while it is null, the forwarded lifecycle calls below do nothing.
     */
    var pickerHelper: EternalPickerHelper? = null
    var pickerWidgets: ArrayList<ImagePickWidget> = ArrayList()

    /**
     * Handler() binds to the Looper of the thread that first touches this property, and
     * onReceiveResult callbacks are posted to that thread.
     */
    private val resultReceiver: AddressResultReceiver by lazy {
        AddressResultReceiver(Handler())
    }

    //region Activity cycle

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pickerHelper?.handleOnActivityResult(requestCode, resultCode, data)
    }

    fun onSaveInstanceState(outState: Bundle) {
        // save the media picker state
        pickerHelper?.saveInstanceState(outState)
    }

    /**
     * Restores picker state only if a helper already exists at this point, because pickerHelper
     * starts as null.
     */
    fun onActivityCreated(savedInstanceState: Bundle?) {
        pickerHelper?.loadInstanceState(savedInstanceState)
    }

    fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    fun onPermissionsDenied(requestCode: Int, perms: List<String>) {

        // Only a permanent denial opens the app-settings dialog; an ordinary denial is ignored
        // here.
        if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
            AppSettingsDialog.Builder(fragment)
                    .setTitle("Trvale zakázáno")
                    .setRationale("Přístup k fotoaparátu nebo externímu úložišti byl trvale zakázán. Je nutné povolit příslušná oprávnění v nastavení, jinak nebude možné fotografovat nebo vybírat z galerie.")
                    .build()
                    .show()
        }
    }

    /**
     * The annotation's code must equal the request code below so that EasyPermissions re-runs this
     * method after the user grants access.
     */
    @AfterPermissionGranted(1003)
    fun handleLocation() {
        if (fragment.activity == null)return
        val perms = arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)

        // With permission granted, control passes to the subclass's locationLiveData.
        if (EasyPermissions.hasPermissions(fragment.activity!!, *perms)) {
            // Already have permission, do the thing
            locationLiveData()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(fragment, "Pro automatické určení polohy povolte přístup.",
                    1003, *perms)
        }


    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passing this lets EasyPermissions find and re-invoke the @AfterPermissionGranted methods
        // on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    //endregion

    //region Lifecycle

    fun onCreate() {

    }

    /**
     * Pops the child back stack if it has any entry, otherwise the activity's stack; both paths
     * return false.
     */
    fun onBackPressed(): Boolean {

        if (fragment.childFragmentManager.backStackEntryCount >= 1) {
            fragment.childFragmentManager.popBackStack()
        } else {
            fragment.activity?.supportFragmentManager?.popBackStack()
        }

        return false
    }
    //endregion

    //region Picker

    @AfterPermissionGranted(RC_CAMERA_WRITEEXTERNAL)
    private fun pickImageCamera() {
        if (fragment.activity == null) return
        val perms = arrayOf<String>(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Camera capture needs both permissions; if either is missing, both are requested under
        // RC_CAMERA_WRITEEXTERNAL.
        if (EasyPermissions.hasPermissions(fragment.activity!!, *perms)) {
            // Already have permission, do the thing
            pickerHelper?.setupCameraPicker()
            pickerHelper?.pickCamera()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(fragment, "Pro tuto akci musíte aplikaci povolit přístup ke kameře a externímu úložišti.",
                    RC_CAMERA_WRITEEXTERNAL, *perms)
        }
    }

    /**
     * Re-run after grant; RC_READEXTERNAL must match the request below.
     */
    @AfterPermissionGranted(RC_READEXTERNAL)
    private fun pickImageGallery() {
        if (fragment.activity == null) return
        val perms = arrayOf<String>(
                Manifest.permission.READ_EXTERNAL_STORAGE)

        if (EasyPermissions.hasPermissions(fragment.activity!!, *perms)) {
            // Already have permission, do the thing
            pickerHelper?.setupGalleryPicker()
            pickerHelper?.pickGallery()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(fragment, "Pro tuto akci musíte aplikaci povolit přístup k externímu úložišti.",
                    RC_READEXTERNAL, *perms)
        }
    }

    /**
     * index selects which ImagePickWidget gets the picked image, e.g. index 1 binds the second
     * picker widget; choice 0 opens the gallery and any other choice opens the camera.
     */
    private fun addPhotoSelector(index: Int){

        pickerHelper = EternalPickerHelper(fragment, pickerWidgets.get(index))

        fragment.activity?.selector("Vyberte foto", listOf("Galerie" , "Fotografie"), { _, i ->
            if(i == 0){
                pickImageGallery()

            }else{
                pickImageCamera()

            }
        })
    }

    /**
     * Rebuilds the whole form so the new photo shows, then re-evaluates whether sending is
     * allowed.
     */
    fun photoChanged(){
        showData()
        checkSendEnabled()
    }

    //endregion

    //region Where part

    fun checkSendEnabled() {

        // No-op until showData has created the button.
        if(sendButtonWidget == null)return

        // Comparing the old and new states avoids adapter updates that change nothing; e.g.
        // enabled and still complete returns early.
        val wasEnable = sendButtonWidget!!.isEnable()
        val isEnable = eventViewModel.event.isAllSet()
        //not changed
        if (wasEnable == isEnable) return

        sendButtonWidget?.setEnable(isEnable)

        w.adapter?.updateWidget(sendButtonWidget!!)


    }


    /**
     * A null location is ignored and leaves any earlier coordinates in place.
     */
    open fun handleRecievedLocation(loc: Location?) {

        if (loc != null) {
            eventViewModel.event.lat = loc.latitude
            eventViewModel.event.lng = loc.longitude
            getPlaceName()
            checkSendEnabled()
        }

    }

    /**
     * Records the outcome that the subclass's send implementation reports through its callback.
     */
    fun sended(isSuccess: Boolean) {
        successfullySend = isSuccess
    }

    private var successfullySend = false

    private fun getPlaceName() {

        val event = eventViewModel.event
        // Both coordinates are needed before an address lookup is attempted.
        if (event.lat == null || event.lng == null)
            return


        // Without a geocoder backend no lookup runs, so the place and the where widget stay
        // unchanged.
        if (!Geocoder.isPresent()) {

            return
        }
        val lat = event.lat!!
        val lng = event.lng!!

        startIntentService(lat, lng)


    }

    private fun startIntentService(lat: Double, lng: Double) {
        if (fragment.activity == null) return

        val intent = Intent(fragment.activity, FetchAddressIntentService::class.java)
        intent.putExtra(Constants.RECEIVER, resultReceiver)
        // The coordinates are wrapped in a Location so they travel as a single Parcelable extra.
        val location = Location("")
        location.setLatitude(lat)
        location.setLongitude(lng)
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, location)

        fragment.activity?.startService(intent)
    }

    inner class AddressResultReceiver(handler: Handler) : ResultReceiver(handler) {

        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {

            // Display the address string
            // or an error message sent from the intent service.
            if (resultCode == Constants.SUCCESS_RESULT) {
                // A successful lookup shows the address string; any other result code falls back
                // to coordinates and logs the service's message.
                showResult(resultData?.getString(Constants.RESULT_DATA_KEY))
            } else {
                showResult(null)
                Timber.e(resultData?.getString(Constants.RESULT_DATA_KEY))
            }

        }


        /**
         * Blank or null input shows the coordinates, e.g. lat 50.08 and lng 14.42 give "50.08 ,
         * 14.42".
         */
        fun showResult(toDisplay: String? = null){

            // falls back to the raw coordinates when no address was resolved
            val cord =
                    if (toDisplay.isNullOrBlank()) {

                        "${eventViewModel.event.lat.toString()} , ${eventViewModel.event.lng.toString()}"
                    } else {
                        toDisplay

                    }

            // The event model and the widget both get the same text before the adapter redraws
            // that widget.
            eventViewModel.event.place = cord
            whereWidget.textValue = cord
            w.adapter?.updateWidget(whereWidget)

        }

    }

    //endregion

    //region Basic

    open fun showData() {

        val event = eventViewModel.event
        // A location is requested only while no latitude is stored, so rebuilding after a fix does
        // not prompt again.
        if(event.lat == null){
            // ask for permission
            handleLocation()
        }
        val widgets = MyDynamicWidgetListModel()

        // The old widget list is cleared before the new one is set, so each rebuild starts from an
        // empty model.
        w.adapter?.model?.clear()

        //region basic
        widgets.add(eventWidgetFactory.getEventTitleWidget(event, { checkSendEnabled() }, backgroundColorRes) )

        // The list is replaced on every rebuild; indices later passed to addPhotoSelector refer to
        // this new list.
        pickerWidgets = eventWidgetFactory.getPickerWidgets(event, ::addPhotoSelector, ::photoChanged, backgroundColorRes)
        widgets.addAll(pickerWidgets)

        widgets.add(eventWidgetFactory.getDescriptionWidget(event, { checkSendEnabled() }, backgroundColorRes) )
        widgets.add(eventWidgetFactory.getCategoryWidget(event, categories, backgroundColorRes) )
        widgets.add(eventWidgetFactory.getSpaceWidget()) //Space itself

        //EventToFrom
        val fromTo = eventWidgetFactory.getDateFromToWidget(event, { checkSendEnabled() })
        // Bottom padding of zero, together with the where widget's top padding of zero, makes the
        // date row and the place row sit as one block.
        fromTo.paddingBottomPx = 0
        widgets.add(fromTo)

        // The cast fails with ClassCastException if a factory returns something other than an
        // EditTextWidget; the same holds for the send button below.
        whereWidget = eventWidgetFactory.getWhereWidget(event, { showLocationPicker() }, true, backgroundColorRes) as EditTextWidget
        whereWidget.paddingTopPx = 0
        widgets.add(whereWidget)

        widgets.add(eventWidgetFactory.getPlaceNoteWidget(event, backgroundColorRes) )
        //endregion basic

        widgets.add(eventWidgetFactory.getUrlWidget(event, backgroundColorRes) )
        widgets.add(eventWidgetFactory.getEmailWidget(event, { checkSendEnabled()}, backgroundColorRes) )
        widgets.add(eventWidgetFactory.getPhoneWidget(event, backgroundColorRes) )

        sendButtonWidget = eventWidgetFactory.getSendButton({ send() }, backgroundColorRes) as RoundedButtonWidget
        widgets.add( sendButtonWidget!!)

        w.adapter?.updateData(widgets)
        // Runs after updateData so the button state matches the fields of the event just shown.
        checkSendEnabled()

        // Observed once: each rebuild would add another handler for the same location.
        if (!eventViewModel.position.hasObservers()) eventViewModel.position.observe(fragment, Observer<Location?> {
            handleRecievedLocation(it)

        })
    }

    //endregion

    //region Send data

    fun send() {
        val event = eventViewModel.event
        // Also guards calls made while the button should be disabled, so an incomplete event is
        // never passed to the abstract send.
        if (!event.isAllSet()) return
        send(event) {
            sended(it)
        }
    }


    /**
     * Implementations deliver the event and call sended with true on success or false on failure.
     */
    abstract fun send(event: Event, sended: (Boolean) -> Unit)
    /**
     * Run once location permission is held; its result should reach eventViewModel.position, which
     * showData observes.
     */
    abstract fun locationLiveData()
    /**
     * Called when the where widget is activated.
     */
    abstract fun showLocationPicker()
    //endregion
}
