/*
 * Exercises the list of incomplete defects that DefectsPrefs stores, under Robolectric, which
 * supplies the Android environment that the preferences need.
 */
package cz.jalmevel.et_kutils.defects

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefectsPrefsTest {

    /** A draft saved again replaces itself in place; others are appended; delete drops it. */
    @Test
    fun drafts() {
        // Start from an empty list so that drafts written by an earlier run cannot shift the
        // expected order.
        DefectsPrefs.setInCompleteDefects(listOf())
        val a = Defect("A")
        DefectsPrefs.addUnCompleteDefect(a)
        DefectsPrefs.addUnCompleteDefect(Defect("B"))
        // The copy of a counts as the same draft, so it takes a's first position instead of being
        // appended after B.
        DefectsPrefs.addUnCompleteDefect(a.copy(title = "A2"))
        assertEquals(listOf("A2", "B"), DefectsPrefs.getInCompleteDefects()!!.map { it.title })
        DefectsPrefs.deleteInCompleteDefects(a)
        assertEquals(listOf("B"), DefectsPrefs.getInCompleteDefects()!!.map { it.title })
    }
}
