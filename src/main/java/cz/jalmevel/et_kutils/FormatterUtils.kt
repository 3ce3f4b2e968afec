/*
 * Formats dates to strings and parses strings to dates by SimpleDateFormat pattern. It keeps one
 * formatter per pattern-and-locale pair in a map shared by both directions. A formatter is created
 * on the first call for a pair and reused afterwards. The extension functions at the end delegate
 * to the two synchronized functions, so they use the same cache. Null input yields an empty string
 * or null instead of an error.
 */
package cz.jalmevel.et_kutils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FormatterUtils {
    /**
     * Day and month names in these patterns come out in the locale passed when formatting, not
     * always in English.
     */
    val FMT_DAY_SHORT_NAME = "EEE" // Mon
    val FMT_DAY_FULL_NAME = "EEEE" // Monday
    val FMT_MONTH_FULL_NAME = "MMMM" // December

    val FMT_DD_MM_YYYY = "dd.MM.yyyy" // 30.04.2020
    val FMT_DD_MMM_YYYY = "dd. MMM. yyyy" // 30. Apr. 2020
    val FMT_D_MMM_YYYY = "d. MMM. yyyy" // 30. Apr. 2020
    val FMT_D_MMM = "d. MMM." // 30. Apr.
    val FMT_DSN_DD_MM_YYYY = "EE dd.MM.yyyy"
    val FMT_DFN_DD_MM_YYYY = "EEEE dd.MM.yyyy" // Monday 30.04.2020
    val FMT_DFN_DD_MMMM_YYYY = "EEEE dd.MMMM yyyy"
    val FMT_DD_MMMM_YYYY = "dd.MMMM yyyy"
    val FMT_DD_MMMM = "dd.MMMM"
    val FMT_D_MMMM = "d.MMMM"

    val FMT_HH_MM_SS = "HH:mm:ss" // 17:25:59
    val FMT_HH_MM = "HH:mm" // 17:25
    val FMT_H_MM = "H:mm" // 17:25

    val FMT_EEEE_D_MMMM_YYYY_HH_MM = "EEEE d. MMMM yyyy HH:mm"
    val FMT_EEEE_DD_MMMM_YYYY_HH_MM = "EEEE dd. MMMM yyyy HH:mm"
    val FMT_EEEE_DD_MMMM_YYYY_H_MM = "EEEE dd. MMMM yyyy H:mm"
    val FMT_EEEE_DD_MMMM_YYYY_PIPE_H_MM = "EEEE dd. MMMM yyyy | H:mm"
    val FMT_EEEE_DD_MMMM_PIPE_H_MM = "EEEE dd. MMMM | H:mm"

    val FMT_EEEE_DD_MMMM_YYYY = "EEEE dd. MMMM yyyy"
    val FMT_EEEE_D_MMMM_YYYY = "EEEE d. MMMM yyyy"
    val FMT_EEEE_D_MMMM_YYYY_PIPE_H_MM = "EEEE d. MMMM yyyy | H:mm"
    val FMT_EEEE_D_MMM_YYYY = "EEEE d. MMM yyyy" // Friday 6. Nov 2020
    val FMT_EEEE_D_MMM_YYYY_PIPE_H_MM = "EEEE d. MMM yyyy | H:mm"
    val FMT_EEEE_D_MMM = "EEEE d. MMM" // Friday 6. Nov
    val FMT_EEEE_D_MMM_PIPE_H_MM = "EEEE d. MMM | H:mm" // Friday 6. Nov | 16:25
    val FMT_EEEE_D_MMMM_PIPE_H_MM = "EEEE d. MMMM | H:mm"
    val FMT_EEEE_DD_MMMM = "EEEE dd. MMMM"
    val FMT_EEEE_D_MMMM = "EEEE d. MMMM"

    val FMT_D_MMM_PIPE_H_MM = "d. MMM. | H:mm" // 3. Dec. | 21:33
    val FMT_D_MMM_YYYY_PIPE_H_MM = "d. MMM. yyyy | H:mm" // 3. Dec. 2020 | 21:33
    val FMT_DD_MMM_YYYY_HH_MM = "dd. MMM. yyyy HH:mm"
    val FMT_DD_MM_YYYY_HH_MM_SS = "dd.MM.yyyy HH:mm:ss" // 21.02.2021 20:02:30

    val FMT_EEEE_D_M_YYYY_HH_MM = "EEEE d.M.yyyy HH:mm" // Friday 6.11.2020 15:44
    val FMT_D_M_YYYY_HH_MM = "d.M.yyyy HH:mm" // 6.11.2020 15:44
    val FMT_YYYY_MM_DD = "yyyy-MM-dd" // 2021-02-12
    val FMT_DD_M_YYYY = "dd.M.yyyy" // 21.2.2021
    val FMT_D_M_YYYY = "d. M. yyyy" // 6. 2. 2021
    val FMT_EEEE_D_M_YYYY = "EEEE d. M. yyyy"

    // cached formatters keyed by pattern + locale; SimpleDateFormat isn't thread-safe, so the two
    // functions using them are synchronized
    val formaterHm: HashMap<String, SimpleDateFormat> by lazy {
        HashMap<String, SimpleDateFormat>()
    }

    @Synchronized
    fun dateToString(date: Date?, pattern: String, forceLocal: Locale = Locale.getDefault()): String {
        // The cache key is the pattern followed by the locale's string form. For example,
        // "dd.MM.yyyy" with Locale("cs", "CZ") becomes "dd.MM.yyyycs_CZ", so each locale gets its
        // own formatter.
        return if (date == null) {
            ""
        } else if (formaterHm.containsKey(pattern + forceLocal)) {
            formaterHm[pattern + forceLocal]?.format(date) ?: ""
        } else {
            val format = SimpleDateFormat(pattern, forceLocal)
            // Stored before use, so the next call with the same pattern and locale takes the
            // cached branch.
            formaterHm[pattern + forceLocal] = format
            format.format(date)
        }
    }

    /**
     * Parsing throws ParseException when the start of the text does not match. Formatters are
     * lenient by default, so "32.01.2020" with "dd.MM.yyyy" rolls over to 1 February 2020 rather
     * than failing.
     */
    @Throws(ParseException::class)
    @Synchronized
    fun stringToDate(dateStr: String?, pattern: String, forceLocal: Locale = Locale.getDefault()): Date? {
        return if (dateStr == null) {
            null
        } else if (formaterHm.containsKey(pattern + forceLocal)) {
            formaterHm[pattern + forceLocal]?.parse(dateStr)
        } else {
            val format = SimpleDateFormat(pattern, forceLocal)
            formaterHm[pattern + forceLocal] = format
            format.parse(dateStr)
        }
    }
}

/**
 * Works on a nullable receiver, so a null string gives a null Date.
 */
fun String?.toDate(pattern:String,forceLocal:Locale = Locale.getDefault()) = FormatterUtils.stringToDate(this,pattern,forceLocal)

/**
 * Takes arguments, so it does not clash with the argument-free toString() member. A null Date
 * gives "".
 */
fun Date?.toString(pattern:String,forceLocal: Locale = Locale.getDefault()) = FormatterUtils.dateToString(this,pattern,forceLocal)
