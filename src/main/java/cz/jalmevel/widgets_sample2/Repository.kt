/*
 * Holds the app's fixed sample data in one singleton: bottom sheet entries, two sets of bottom bar
 * items, toolbar variants and preset ScreenMode objects. getListOfScreens pairs each toolbar
 * variant with the sample bottom bar to build screen modes, and findItem and findTool look entries
 * up by name or id. sampleFragmentScreenMode is the only var here and starts null.
 */
package cz.jalmevel.widgets_sample2

import android.graphics.Color
import cz.jalmevel.widgets_sample2.models.BottomBar
import cz.jalmevel.widgets_sample2.models.BottomBarItem
import cz.jalmevel.widgets_sample2.models.BottomSheetItem
import cz.jalmevel.widgets_sample2.models.ScreenMode
import cz.jalmevel.widgets_sample2.models.Toolbar

object Repository {
    /**
     * Each entry pairs a label with the BottomSheetItemType it stands for and an icon; the
     * resolutions in the labels are only text and are not read by this object.
     */
    val listOfBottomSheetItems = listOf(
            BottomSheetItem("SET HIGH RESOLUTION (1280x720)", BottomSheetItemType.HIGH_RESOLUTION, R.drawable.ic_settings),
            BottomSheetItem("SET MEDIUM RESOLUTION(960x540)", BottomSheetItemType.MEDIUM_RESOLUTION, R.drawable.ic_settings),
            BottomSheetItem("SET LOW RESOLUTION(480x320)", BottomSheetItemType.LOW_RESOLUTION, R.drawable.ic_settings),
            BottomSheetItem("SINGLE CHOICE GALLERY", BottomSheetItemType.GALLERY_SINGLE, R.drawable.ic_image),
            BottomSheetItem("MULTI CHOICE GALLERY", BottomSheetItemType.GALLERY_MULTI, R.drawable.ic_image),
            BottomSheetItem("DEFAULT FRONT SINGLE NO FLIP CAMERA", BottomSheetItemType.FRONT_SINGLE_NOFLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT FRONT SINGLE FLIP CAMERA", BottomSheetItemType.FRONT_SINGLE_FLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT FRONT MULTI NO FLIP CAMERA", BottomSheetItemType.FRONT_MULTI_NOFLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT FRONT MULTI FLIP CAMERA", BottomSheetItemType.FRONT_MULTI_FLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT BACK SINGLE NO FLIP CAMERA", BottomSheetItemType.BACK_SINGLE_NOFLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT BACK SINGLE FLIP CAMERA", BottomSheetItemType.BACK_SINGLE_FLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT BACK MULTI NO FLIP CAMERA", BottomSheetItemType.BACK_MULTI_NOFLIP_CAMERA, R.drawable.ic_camera),
            BottomSheetItem("DEFAULT BACK MULTI FLIP CAMERA", BottomSheetItemType.BACK_MULTI_FLIP_CAMERA, R.drawable.ic_camera)
    )

    /**
     * Items for the bottom bar of the screens built in getListOfScreens, each tied to a NavigateTo
     * target.
     */
    val listOfBottomBarItems = listOf(
        BottomBarItem("Sample", R.drawable.ic_launcher_foreground, NavigateTo.FRAGMENT_SAMPLE),
        BottomBarItem("Option2", R.drawable.ic_launcher_foreground, NavigateTo.FRAGMENT_OPTION2),
        BottomBarItem("Option3", R.drawable.ic_launcher_foreground, NavigateTo.FRAGMENT_OPTION3),
        BottomBarItem("Option4", R.drawable.ic_launcher_foreground, NavigateTo.FRAGMENT_OPTION4),
        BottomBarItem("Option5", R.drawable.ic_launcher_foreground, NavigateTo.FRAGMENT_OPTION5))

    /**
     * Items of the home screen's bottom bar; findItem searches only this list, so a title from
     * listOfBottomBarItems returns null.
     */
    val listOfMainBottomBarItems = listOf(
        BottomBarItem("Home", R.drawable.ic_launcher_foreground, NavigateTo.HOME),
        BottomBarItem("Dashboard", R.drawable.ic_launcher_foreground, NavigateTo.DASHBOARD),
        BottomBarItem("Account", R.drawable.ic_launcher_foreground, NavigateTo.ACCOUNT))

    /**
     * The third argument is true for the "hide" variants and false for "always on"; the
     * transparent ones pass backgroundColor Color.TRANSPARENT.
     */
    private val listOfToolbars = listOf(
        Toolbar("transparent toolbar hide", ToolbarTypes.SMALL,true, backgroundColor = Color.TRANSPARENT),
        Toolbar("transparent toolbar always on", ToolbarTypes.SMALL,false, backgroundColor = Color.TRANSPARENT),
        Toolbar("small toolbar hide", ToolbarTypes.SMALL,true),
        Toolbar("small toolbar always on", ToolbarTypes.SMALL,false),
        Toolbar("big toolbar hide", ToolbarTypes.BIG,true, pictureRes = R.drawable.ic_launcher_foreground),
        Toolbar("big toolbar always on", ToolbarTypes.BIG,false, pictureRes = R.drawable.ic_launcher_foreground))

    var sampleFragmentScreenMode: ScreenMode? = null
    val accountScreenMode = ScreenMode("Account", Toolbar("Account", ToolbarTypes.SMALL, false), false)
    val dashboardScreenMode = ScreenMode("Dashboard", Toolbar("Dashboard", ToolbarTypes.SMALL, false), false)
    /**
     * Among the presets, only homeScreenMode carries a BottomBar, built from
     * listOfMainBottomBarItems with no colour argument.
     */
    val homeScreenMode = ScreenMode("Default", Toolbar("Default toolbar", ToolbarTypes.SMALL, false), false,
            BottomBar(listOfMainBottomBarItems))

    /**
     * Built from a title alone, so every other ScreenMode property keeps its default.
     */
    val optionFragment2 = ScreenMode("option2")
    val optionFragment3 = ScreenMode("option3")
    val optionFragment4 = ScreenMode("option4")
    val optionFragment5 = ScreenMode("option5")

    /**
     * Uses a transparent small toolbar, like the transparent variants in listOfToolbars.
     */
    val cameraScreenMode = ScreenMode("Camera", Toolbar("Camera", ToolbarTypes.SMALL, false, backgroundColor = Color.TRANSPARENT), true)


    /**
     * Builds a new list on each call with 12 entries, 6 toolbars times 2 fullscreen flags,
     * fullscreen ones first; each entry gets its own BottomBar coloured with colorPrimaryDark read
     * through appContext, so appContext must be available before the call.
     */
    fun getListOfScreens(): ArrayList<ScreenMode> {
        val listOfScreens = arrayListOf<ScreenMode>()
        for (i in 0..1) { // 0 builds the fullscreen variants, 1 the non-fullscreen ones
            for (j in listOfToolbars.indices) {
                // Example: i = 0, j = 2 gives the title "small toolbar hide\nFullscreen:  true",
                // the small hiding toolbar and fullscreen = true; i == 0 sets both the text and
                // the flag.
                listOfScreens.add(ScreenMode("${listOfToolbars[j].name}\nFullscreen:  ${i == 0}",listOfToolbars[j],
                    fullscreen = i == 0, bottomBar = BottomBar(listOfBottomBarItems, appContext.resources.getColor(R.color.colorPrimaryDark))))
            }
        }
        return listOfScreens
    }

    /**
     * Returns the first item whose name equals title, or null when none does.
     */
    fun findItem(title: CharSequence): BottomBarItem? {
        return listOfMainBottomBarItems.find {
            it.name == title
        }
    }

    /**
     * Searches only listOfToolbars, so the toolbars built inside the preset ScreenModes (account,
     * camera and the others) are never found and give null.
     */
    fun findTool(modelId: String): Toolbar? {
        return listOfToolbars.find {
            it.id == modelId
        }
    }
}
