/*
 * Hosts a sample shell whose toolbar, bottom navigation bar and fullscreen mode are rebuilt from
 * ScreenMode values emitted by a shared view model, and which launches camera or gallery pickers
 * from bottom-sheet choices. In onCreate the activity observes three MyViewModel streams. Screen
 * modes go to setScreen. Details screen modes are stored in Repository before navigating to the
 * details controller. Bottom-sheet items start a picker or replace photoProperties. Picked Uris
 * arrive in onActivityResult, are appended to returnedList and survive recreation through
 * onSaveInstanceState, and the floating button lists them in a dialog.
 */
package cz.jalmevel.widgets_sample2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior

import cz.jalmevel.et_kutils.showOkDialog
import cz.jalmevel.et_kutils.toast
import cz.jalmevel.et_kutils.cameraPicker.CameraActivity
import cz.jalmevel.et_kutils.cameraPicker.CameraSettings
import cz.jalmevel.et_kutils.cameraPicker.FINISHED_CODE
import cz.jalmevel.et_kutils.cameraPicker.GALLERY_PICKER_CODE
import cz.jalmevel.et_kutils.cameraPicker.GalleryPicker
import cz.jalmevel.et_kutils.cameraPicker.IMAGES_KEY
import cz.jalmevel.et_kutils.cameraPicker.Location
import cz.jalmevel.et_kutils.cameraPicker.MyCamera
import cz.jalmevel.et_kutils.cameraPicker.PHOTO_PROPERTIES
import cz.jalmevel.et_kutils.cameraPicker.PhotoProperties
import cz.jalmevel.et_kutils.cameraPicker.PhotoResolution
import cz.jalmevel.et_kutils.cameraPicker.SETTINGS
import cz.jalmevel.widgets_sample2.fragment.AccountFragment
import cz.jalmevel.widgets_sample2.fragment.DashboardFragment
import cz.jalmevel.widgets_sample2.fragment.MainFragment
import cz.jalmevel.widgets_sample2.fragment.OptionFragment2
import cz.jalmevel.widgets_sample2.fragment.OptionFragment3
import cz.jalmevel.widgets_sample2.fragment.OptionFragment4
import cz.jalmevel.widgets_sample2.fragment.OptionFragment5
import cz.jalmevel.widgets_sample2.fragment.SampleFragment
import cz.jalmevel.widgets_sample2.fragmentController.DetailsController
import cz.jalmevel.widgets_sample2.fragmentController.HomeController
import cz.jalmevel.widgets_sample2.models.BottomBar
import cz.jalmevel.widgets_sample2.models.BottomBarItem
import cz.jalmevel.widgets_sample2.models.ScreenMode
import cz.jalmevel.widgets_sample2.models.Toolbar

import kotlinx.android.synthetic.main.activity_main.*

import pub.devrel.easypermissions.EasyPermissions

/**
 * Constants
 */
const val PHOTOPROP = "protoprop"
/**
 * Bundle key for the picked Uri list; onSaveInstanceState writes it and onCreate reads it back, so
 * both sides must use this same key.
 */
const val RETURNED_LIST = "returnedList"

/**
 * setToolbar swaps the coordinator's AppBarLayout for a freshly inflated layout, then looks views
 * up by id, so every toolbar layout is expected to supply views with ids toolbar and
 * layoutToolbar.
 */
class MainActivity : AppCompatActivity() {
    /**
     * Built in a field initializer, so it exists before onCreate runs; the fragments it shows are
     * placed in the nestedScrollContainer view.
     */
    val navigator = NavigationController(supportFragmentManager, R.id.nestedScrollContainer)
    /**
     * Both controllers are created once per activity instance: navigateToDecider swaps fragments
     * inside them, and the navigator shows them as whole screens.
     */
    val homeController = HomeController.newInstance()
    val detailsController = DetailsController.newInstance()
    /**
     * Nullable until the first statement of onCreate assigns it; every later read uses !!.
     */
    var model: MyViewModel? = null
    /**
     * Last settings handed to startCameraActivity.
     */
    var cameraSettingsState: CameraSettings? = null
    private val PHOTONAME = "Photo"
    /**
     * Starts as original resolution, external location and JPEG; resolution items replace it and
     * onCreate restores it from the saved bundle.
     */
    var photoProperties = PhotoProperties(PHOTONAME, Location.EXTERNAL, PhotoResolution.ORIGINAL, Bitmap.CompressFormat.JPEG)
    /**
     * Captured once from the initial properties, so resolution items always rebuild with this
     * location, even after a restored photoProperties carries another one.
     */
    val setLocation = photoProperties.location
    var photoPropertiesState: PhotoProperties? = null
    /**
     * Collects every Uri from each successful camera or gallery result; nothing in this class
     * removes entries.
     */
    var returnedList = ArrayList<Uri>()
    /**
     * Assigned only in startGalleryActivity or on recreation; onRequestPermissionsResult and the
     * gallery branch of onActivityResult read it, so one of those must have run first.
     */
    lateinit var galleryPicker: GalleryPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fetched before super.onCreate; ViewModelProvider returns the same MyViewModel for this
        // activity across configuration changes, so the observed streams survive recreation.
        model = ViewModelProvider(this).get(MyViewModel::class.java)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // On a fresh start home is shown with a cleared back stack and the bottom sheet is forced
        // hidden; recreation skips the sheet step.
        if (savedInstanceState == null) {
            navigator.navigateToAndClear(homeController)
            var sheetBehavior = BottomSheetBehavior.from(linearLayoutSheet)
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }else {
            // On recreation the Uri list and the photo properties come back under the keys written
            // in onSaveInstanceState. The picker is rebuilt so that a GALLERY_PICKER_CODE result
            // delivered to the new instance finds galleryPicker initialised; the lateinit read in
            // onActivityResult would throw otherwise.
            returnedList = savedInstanceState.getParcelableArrayList(RETURNED_LIST)!!
            // The !! throws if the bundle lacks either key, so this branch relies on
            // onSaveInstanceState having run.
            photoProperties = savedInstanceState.getParcelable<PhotoProperties>(PHOTOPROP)!!
            galleryPicker = GalleryPicker(this, appContext, photoProperties, false)
            // Home is shown again with a cleared back stack on recreation too.
            navigator.navigateToAndClear(homeController)
        }
        // Observing with this activity as lifecycle owner delivers values only while it is
        // started; a null ScreenMode is ignored.
        model!!.myScreenMode.observe(this, Observer {
            it?.let {
                setScreen(it)
            }
        })
        // The mode is written to Repository before navigating, so anything that reads it while the
        // details screen is shown sees the new value.
        model!!.detailsScreenMode.observe(this, Observer { it2 ->
            it2?.let {
                Repository.sampleFragmentScreenMode = it
                navigator.navigate(detailsController)
            }
        })
        // For camera items, FRONT or BACK picks the camera, SINGLE sets singleMode = true and FLIP
        // sets allowChangeCamera = true. Resolution items only replace photoProperties for later
        // requests; name, location and JPEG format stay fixed.
        model!!.myBottomSheetItem.observe(this, Observer {
            // A null item, or any type not listed, falls to the empty else branch and does
            // nothing.
            when (it?.type) {
                // The boolean is the picker's single flag: true for GALLERY_SINGLE, false for
                // GALLERY_MULTI, both using the current photoProperties.
                BottomSheetItemType.GALLERY_SINGLE -> startGalleryActivity(photoProperties, true)
                BottomSheetItemType.GALLERY_MULTI -> startGalleryActivity(photoProperties, false)
                BottomSheetItemType.FRONT_SINGLE_NOFLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.FRONT, singleMode = true, allowChangeCamera = false)
                )
                BottomSheetItemType.FRONT_MULTI_NOFLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.FRONT, singleMode = false, allowChangeCamera = false)
                )
                BottomSheetItemType.FRONT_SINGLE_FLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.FRONT, singleMode = true, allowChangeCamera = true)
                )
                BottomSheetItemType.FRONT_MULTI_FLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.FRONT, singleMode = false, allowChangeCamera = true)
                )
                BottomSheetItemType.BACK_MULTI_NOFLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.BACK, singleMode = false, allowChangeCamera = false)
                )
                BottomSheetItemType.BACK_SINGLE_FLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.BACK, singleMode = true, allowChangeCamera = true)
                )
                BottomSheetItemType.BACK_MULTI_FLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.BACK, singleMode = false, allowChangeCamera = true)
                )
                BottomSheetItemType.BACK_SINGLE_NOFLIP_CAMERA -> startCameraActivity(
                    photoProperties,
                    CameraSettings(MyCamera.BACK, singleMode = true, allowChangeCamera = false)
                )

                BottomSheetItemType.HIGH_RESOLUTION -> {
                    // The new value is also what onSaveInstanceState stores, so the chosen
                    // resolution survives recreation.
                    photoProperties = PhotoProperties(PHOTONAME, setLocation, PhotoResolution.HIGH, Bitmap.CompressFormat.JPEG)
                    Toast.makeText(appContext, "High resolution", Toast.LENGTH_SHORT).show()
                }
                BottomSheetItemType.MEDIUM_RESOLUTION -> {
                    photoProperties = PhotoProperties(PHOTONAME, setLocation, PhotoResolution.MEDIUM, Bitmap.CompressFormat.JPEG)
                    Toast.makeText(appContext, "Medium resolution", Toast.LENGTH_SHORT).show()
                }
                // Example: after LOW_RESOLUTION, the next GALLERY_MULTI passes
                // PhotoProperties("Photo", EXTERNAL, SMALL, JPEG) to the picker.
                BottomSheetItemType.LOW_RESOLUTION -> {
                    photoProperties = PhotoProperties(PHOTONAME, setLocation, PhotoResolution.SMALL, Bitmap.CompressFormat.JPEG)
                    Toast.makeText(appContext, "Low resolution", Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        })
        // Joins each Uri path followed by a newline: Uris with paths /a and /b give "/a\n/b\n". An
        // empty list shows an empty message, and a Uri whose path is null adds the text "null".
        floating_button.setOnClickListener{
            var text = ""
            for (i in 0 until returnedList.size) {
                text += returnedList[i].path + "\n"
            }
            showOkDialog("Saved Uris", text)
        }
    }

    /**
     * Each call replaces the previous picker, so later permission and result callbacks go to the
     * picker built with the latest properties and single flag.
     */
    private fun startGalleryActivity(photoProperties: PhotoProperties, single: Boolean){

        galleryPicker = GalleryPicker(this,appContext, photoProperties, single)
        galleryPicker.start()

    }


    /**
     * The request code must match the FINISHED_CODE check in onActivityResult. The chosen
     * properties and settings are also kept in fields.
     */
    private fun startCameraActivity(photoProperties: PhotoProperties, cameraSettings: CameraSettings){
        // Properties and settings travel as Parcelable extras under the keys CameraActivity reads.
        val intent = Intent(appContext, CameraActivity::class.java)
        val b = Bundle()
        photoPropertiesState = photoProperties
        cameraSettingsState = cameraSettings
        b.putParcelable(PHOTO_PROPERTIES, photoProperties)
        b.putParcelable(SETTINGS, cameraSettings)
        intent.putExtras(b)
        startActivityForResult(intent, FINISHED_CODE)
        }

    /**
     * Permission results are forwarded both to the superclass and to EasyPermissions, with
     * galleryPicker as the receiver of the outcome.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this, galleryPicker)
    }


    /**
     * RESULT_CANCELED only shows "Canceled!". RESULT_OK merges returned Uris into returnedList and
     * reports the outcome. Any other result code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) toast("Canceled!")
        if (resultCode == RESULT_OK) {
            // Set only when at least one Uri is added, so an empty or null list still ends with
            // "Unsuccessfully finished!".
            var success = false
            if (requestCode == FINISHED_CODE) {
                // The camera branch requires a non-null result intent; a null IMAGES_KEY list just
                // adds nothing.
                val ret = data!!.getParcelableArrayListExtra<Uri>(IMAGES_KEY)
                ret?.forEach {
                    returnedList.add(it)
                    success = true
                }
            }
            if (requestCode == GALLERY_PICKER_CODE) {
                // A null intent under GALLERY_PICKER_CODE returns before the toast, so nothing is reported.
                if (data == null) return
                // Clip data is checked first, so a result carrying both clip data and a single
                // data Uri takes the clip data path; one with neither adds nothing.
                if (data.clipData != null) {
                    val ret = galleryPicker.saveData(data)
                    // saveData must return a non-null list here, or the !! throws.
                    ret!!.forEach {
                        returnedList.add(it)
                        success = true
                    }
                } else if (data.data != null) {
                    val ret = galleryPicker.saveData(uri = data.data)
                    ret!!.forEach {
                        returnedList.add(it)
                        success = true
                    }
                }
            }
            // Example: a gallery pick that saved two Uris gives "Successfully finished!", while
            // one that saved none gives "Unsuccessfully finished!".
            val successString: String = if (success) "Successfully" else "Unsuccessfully"
            toast("$successString finished!")
        }
    }

    /**
     * Assigning the whole flag set hides the navigation bar in immersive mode, so a user swipe
     * reveals it again. Layout stays fullscreen and the status bar uses dark icons.
     */
    fun hideSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    /**
     * Replacing the whole value clears the hide, immersive and light-status flags, while the
     * layout flags keep content laid out behind the now visible bars.
     */
    fun showSystemUI() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * The Up arrow acts as a back press; the item still goes to the superclass, whose result is
     * returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each null part of the ScreenMode leaves that part of the screen unchanged; bottom bar,
     * toolbar and fullscreen are applied in that order.
     */
    fun setScreen(screenMode: ScreenMode) {
        screenMode.bottomBar?.let { setBottombar(it) }
        screenMode.toolbar?.let { setToolbar(it) }
        screenMode.fullscreen?.let { if (it) hideSystemUI() else showSystemUI() }
    }

    /**
     * The menu is rebuilt from scratch with ids index + 1 in list order, so three items get ids 1,
     * 2 and 3. A heightPx of zero or less keeps the current height.
     */
    private fun setBottombar(bottomBar: BottomBar) {
        val params = bottomNavigationView.layoutParams as ConstraintLayout.LayoutParams
        val items = bottomBar.items
        bottomNavigationView.menu.clear()
        items.forEachIndexed { index, _ ->
            bottomNavigationView.menu
                .add(0, index + 1, 0, items[index].name)
                .setIcon(items[index].pictureRes)
                .setShowAsActionFlags(
                    MenuItem.SHOW_AS_ACTION_IF_ROOM or MenuItem.SHOW_AS_ACTION_WITH_TEXT
                )
                .setOnMenuItemClickListener { item: MenuItem ->
                    navigateToDecider(bottomBar.items[index])
                    // Returning true consumes the click after marking the tapped item checked.
                    item.isChecked = true
                    true
                }
        }
        bottomNavigationView.setBackgroundColor(bottomBar.backgroundColor)
        if (bottomBar.heightPx > 0) {
            params.height = bottomBar.heightPx
        }
    }

    private fun setToolbar(myToolbar: Toolbar) {
        // Inflated with a null root, so the layout's own root params are dropped; coordinator
        // params are set below.
        val newLayout: View = layoutInflater.inflate(myToolbar.layoutRes, null)
        val appbar = coordinator.children.firstOrNull { it is AppBarLayout }
        coordinator.removeView(appbar)
        val paramsAppBar = CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        paramsAppBar.gravity = Gravity.TOP
        newLayout.layoutParams = paramsAppBar


        // Index 0 places the new bar first among the coordinator's children.
        coordinator.addView(newLayout, 0)

        // These lookups run after the old bar is removed, so the toolbar ids resolve to views in
        // the new layout.
        val toolbarMas: MaterialToolbar = findViewById(R.id.toolbar)
        val appBar: AppBarLayout = findViewById(R.id.layoutToolbar)
        val scrollView: NestedScrollView = findViewById(R.id.nestedScrollContainer)

        setSupportActionBar(toolbarMas)
        // The Up arrow shows only when the navigator's back stack is not empty.
        supportActionBar?.setDisplayHomeAsUpEnabled(!navigator.emptyBackStack())
        supportActionBar?.setHomeButtonEnabled(!navigator.emptyBackStack())
        supportActionBar?.setTitle(myToolbar.name)
        // Other toolbar types get only the title and Up settings above.
        when (myToolbar.toolbarType) {
            ToolbarTypes.SMALL -> setSmallToolbarProperty(myToolbar, toolbarMas, appBar, scrollView)
            ToolbarTypes.BIG -> {
                val ctlBar: CollapsingToolbarLayout =
                    findViewById(R.id.collapsingToolbarLayout)
                val imgView: ImageView = findViewById(R.id.imageViewCollapsing)
                setBigToolbarProperty(myToolbar, toolbarMas, ctlBar, imgView)
            }
            else -> {}
        }
    }

    private fun setSmallToolbarProperty(
        myToolbar: Toolbar,
        toolbarMas: MaterialToolbar,
        appBar: AppBarLayout,
        scrollView: NestedScrollView,
    ) {
        // The casts assume the toolbar sits directly in an AppBarLayout and the scroll view in a
        // CoordinatorLayout; any other parent throws ClassCastException.
        val params = toolbarMas.layoutParams as AppBarLayout.LayoutParams
        val param = scrollView.layoutParams as CoordinatorLayout.LayoutParams
        // With scrollHide, the toolbar scrolls away and comes back on any downward scroll; flags
        // of 0 keep it fixed.
        if (myToolbar.scrollHide) {
            params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        } else {
            params.scrollFlags = 0
        }
        if (myToolbar.heightPx > 0) {
            params.height = myToolbar.heightPx
        }
        toolbarMas.layoutParams = params
        toolbarMas.setBackgroundColor(myToolbar.backgroundColor)
        // A transparent toolbar drops the app bar's shadow and the scroll view's behavior, so
        // content is no longer laid out below the bar and runs beneath it.
        if (myToolbar.backgroundColor == Color.TRANSPARENT) {
            appBar.outlineProvider = null
            appBar.setBackgroundColor(Color.TRANSPARENT)
            param.behavior = null
        } else {
            // A coloured toolbar restores the primary background and ScrollingViewBehavior, which
            // lays the scroll view out below the app bar.
            appBar.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            param.behavior = AppBarLayout.ScrollingViewBehavior()
        }
        toolbarMas.setTitleTextColor(myToolbar.textColor)
    }

    private fun setBigToolbarProperty(
        myToolbar: Toolbar,
        toolbarMas: MaterialToolbar,
        ctlBar: CollapsingToolbarLayout,
        imgView: ImageView,
    ) {
        val paramsToolbar = toolbarMas.layoutParams as CollapsingToolbarLayout.LayoutParams
        val paramsCollapsing = ctlBar.layoutParams as AppBarLayout.LayoutParams
        // With scrollHide, a downward scroll first brings the bar back collapsed and it expands
        // only near the top. Otherwise the bar exits until collapsed, with the toolbar pinned so
        // it stays visible.
        if (myToolbar.scrollHide) {
            paramsCollapsing.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
        } else {
            paramsCollapsing.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            paramsToolbar.collapseMode = CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PIN
        }
        ctlBar.layoutParams = paramsCollapsing
        toolbarMas.layoutParams = paramsToolbar
        ctlBar.setBackgroundColor(myToolbar.backgroundColor)
        // The scrim colour covers the collapsing bar once it is collapsed, shifting from
        // backgroundColor to finalBackgroundColor.
        ctlBar.setContentScrimColor(myToolbar.finalBackgroundColor)
        toolbarMas.setTitleTextColor(myToolbar.textColor)
        // With a null pictureRes the image view keeps whatever the inflated layout gave it.
        myToolbar.pictureRes?.let { imgView.setImageResource(it) }
    }

    /**
     * HOME, DASHBOARD and ACCOUNT swap a fresh fragment into homeController, and the FRAGMENT_
     * targets swap one into detailsController. Other targets do nothing, and no branch calls the
     * navigator.
     */
    private fun navigateToDecider(item: BottomBarItem) {
        when(item.navigateTo){
            NavigateTo.HOME -> homeController.change(MainFragment.newInstance())
            NavigateTo.DASHBOARD -> homeController.change(DashboardFragment.newInstance())
            NavigateTo.ACCOUNT -> homeController.change(AccountFragment.newInstance())
            NavigateTo.FRAGMENT_SAMPLE -> detailsController.change(SampleFragment.newInstance())
            NavigateTo.FRAGMENT_OPTION2 -> detailsController.change(OptionFragment2.newInstance())
            NavigateTo.FRAGMENT_OPTION3 -> detailsController.change(OptionFragment3.newInstance())
            NavigateTo.FRAGMENT_OPTION4 -> detailsController.change(OptionFragment4.newInstance())
            NavigateTo.FRAGMENT_OPTION5 -> detailsController.change(OptionFragment5.newInstance())
            else -> {}
        }
    }

    /**
     * Only the Uri list and current photo properties are saved, under the keys onCreate reads;
     * camera settings and photoPropertiesState are not kept.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(RETURNED_LIST, returnedList)
        outState.putParcelable(PHOTOPROP, photoProperties)
    }

}
