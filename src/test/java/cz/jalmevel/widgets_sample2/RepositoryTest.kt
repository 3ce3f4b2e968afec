/*
 * Checks that Repository lists twelve screens, six fullscreen and then six not, and that every
 * toolbar's settings follow words in its name and every bottom bar is the same. The bar colour is
 * read from resources through appContext under Robolectric.
 */
package cz.jalmevel.widgets_sample2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    @Test
    fun twelveModesFullscreenFirstEachWithTheOptionBar() {
        val screens = Repository.getListOfScreens()
        assertEquals(List(6) { true } + List(6) { false }, screens.map { it.fullscreen })
        val options = listOf(NavigateTo.FRAGMENT_SAMPLE, NavigateTo.FRAGMENT_OPTION2, NavigateTo.FRAGMENT_OPTION3,
            NavigateTo.FRAGMENT_OPTION4, NavigateTo.FRAGMENT_OPTION5)
        for (s in screens) {
            val tb = s.toolbar!!
            // A fullscreen screen whose toolbar is named X must be called "X\nFullscreen:  true",
            // with two spaces after the colon.
            assertEquals("${tb.name}\nFullscreen:  ${s.fullscreen}", s.name)
            assertEquals("hide" in tb.name, tb.scrollHide)
            assertEquals(if ("big" in tb.name) ToolbarTypes.BIG else ToolbarTypes.SMALL, tb.toolbarType)
            assertEquals("big" in tb.name, tb.pictureRes != null)
            // A colour int of 0 is fully transparent.
            assertEquals("transparent" in tb.name, tb.backgroundColor == 0)
            assertEquals(options, s.bottomBar!!.items.map { it.navigateTo })
            assertEquals(appContext.getColor(R.color.colorPrimaryDark), s.bottomBar!!.backgroundColor)
        }
        // Only six distinct toolbar names are shared among the twelve screens.
        assertEquals(6, screens.map { it.toolbar!!.name }.toSet().size)
    }
}
