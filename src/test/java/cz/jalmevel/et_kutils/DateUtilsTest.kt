/*
 * Tests the Date and String extensions built on FormatterUtils: formatting and parsing with
 * patterns and locales, day arithmetic, comparisons at whole-day granularity, null and bad input,
 * and use of one pattern from several threads at once.
 */
package cz.jalmevel.et_kutils

import cz.jalmevel.et_kutils.FormatterUtils.FMT_DD_MM_YYYY
import cz.jalmevel.et_kutils.FormatterUtils.FMT_EEEE_D_MMMM_YYYY_HH_MM
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class DateUtilsTest {
    /**
     * Parses with a fixed minute-precision pattern; the !! fails the test if parsing returns null.
     */
    private fun at(s: String) = s.toDate("dd.MM.yyyy HH:mm")!!

    @Test
    fun datesAndFormats() {
        val d = at("30.04.2020 17:25")
        assertEquals("Thursday 30. April 2020 17:25", d.toString(FMT_EEEE_D_MMMM_YYYY_HH_MM, Locale.ENGLISH))
        // getStartOfDay zeroes the time; the next case shows seconds and milliseconds are cleared
        // as well.
        assertEquals("30.04.2020 00:00", d.getStartOfDay().toString("dd.MM.yyyy HH:mm"))
        val withSeconds = "14.03.2023 08:15:42.123".toDate("dd.MM.yyyy HH:mm:ss.SSS")!!
        assertEquals("14.03.2023 00:00:00.000", withSeconds.getStartOfDay().toString("dd.MM.yyyy HH:mm:ss.SSS"))
        val next = d.addXdays(1)
        assertEquals("01.05.2020", next.toString(FMT_DD_MM_YYYY))
        // isSameDay(next, 1) shifts the receiver by one day: 30.04.2020 + 1 = 01.05.2020, which
        // matches next.
        assertTrue(next.isAfter(d) && d.isBefore(next) && d.isSameDay(next, 1))
        assertTrue(Date().addXdays(1).isTommorow())
        // Only tomorrow counts: yesterday and today both give false.
        assertFalse(Date().addXdays(-1).isTommorow())
        assertFalse(Date().isTommorow())
    }

    @Test
    fun comparesWholeDaysAcrossYears() {
        val late = at("31.12.2020 23:59")
        val early = at("31.12.2020 00:01")
        // 23:59 and 00:01 on one date compare as equal days, so the strict checks are false and
        // the inclusive ones true.
        assertTrue(late.isSameDay(early) && late.isSameOrAfter(early) && late.isSameOrBefore(early))
        assertFalse(late.isAfter(early) || late.isBefore(early))
        val newYear = at("01.01.2021 00:00")
        assertTrue(newYear.isAfter(late) && late.isBefore(newYear))
        // addDays moves the receiver only, and rolls into the next year
        assertTrue(late.isSameDay(newYear, 1) && late.isAfter(newYear, 2))
        // newYear + 1 = 02.01.2021, which is not 31.12.2020, so the shift applies to the receiver
        // and not to the argument.
        assertFalse(newYear.isSameDay(late, 1))
        // 00:00 and 23:59 count as the edges of a day; noon does not.
        assertTrue(newYear.isStartOrEndOfDay() && late.isStartOrEndOfDay())
        assertFalse(at("31.12.2020 12:00").isStartOrEndOfDay())
    }

    @Test
    fun formatterNullsErrorsAndLocales() {
        // A null Date formats to an empty string and a null String parses to null, but unparseable
        // text throws ParseException instead of returning null.
        assertEquals("", (null as Date?).toString(FMT_DD_MM_YYYY))
        assertNull((null as String?).toDate(FMT_DD_MM_YYYY))
        assertThrows(ParseException::class.java) { "April 30".toDate(FMT_DD_MM_YYYY) }
        // one pattern in two locales gets two formatters
        val d = at("30.04.2020 10:00")
        assertEquals("čtvrtek", d.toString("EEEE", Locale("cs", "CZ")))
        assertEquals("Thursday", d.toString("EEEE", Locale.ENGLISH))
        // The round trip is exact because at() yields zero seconds and milliseconds, which the
        // minute pattern can represent.
        assertEquals(d, d.toString("dd.MM.yyyy HH:mm").toDate("dd.MM.yyyy HH:mm"))
    }

    @Test
    fun formatterSharedByThreads() {
        val pattern = "dd.MM.yyyy HH:mm:ss"
        val wrong = AtomicInteger()
        (1..4).map { t ->
            Thread {
                for (i in 0 until 2000) {
                    // Each thread formats its own run of whole-hour dates: thread t, step i gives
                    // base + (t*2000 + i) hours, e.g. t=1, i=0 is base + 2000 h, so no two threads
                    // ever format the same date.
                    val date = Date(1_600_000_000_000L + (t * 2000 + i) * 3_600_000L)
                    val text = FormatterUtils.dateToString(date, pattern)
                    // SimpleDateFormat is not thread-safe, so a formatter shared without guarding
                    // would show up as wrong text or a failed round trip and raise the count.
                    if (text != SimpleDateFormat(pattern).format(date) || FormatterUtils.stringToDate(text, pattern) != date) wrong.incrementAndGet()
                }
            }.apply { start() }
        }.forEach { it.join() }
        assertEquals(0, wrong.get())
    }
}
