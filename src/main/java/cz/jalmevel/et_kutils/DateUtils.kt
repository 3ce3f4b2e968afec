/*
 * Compares dates by calendar day and shifts or truncates them, all through one GregorianCalendar
 * held in the companion object. Each method sets that calendar's time before reading it, so every
 * call overwrites the state the last call left behind. Results follow the calendar's default time
 * zone. compare drives the five public comparisons, which differ only in mode. The Date extensions
 * below pass through to the companion methods with the same defaults.
 */
package cz.jalmevel.et_kutils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DateUtils {
  companion object {
  /**
   * Created once with the default time zone and locale, then reused by every method below.
   */
  private val calendar: Calendar = GregorianCalendar.getInstance()

  enum class DateCompareMode {
    EQUAL, AFTER, BEFORE, AFTER_OR_EQUAL, BEFORE_OR_EQUAL
  }

  /**
   * Shifts date by addDays, then compares year first and day-of-year second, ignoring time of day.
   * For example, the last day of a year plus one day becomes day 1 of the next year, so it is
   * AFTER any day of the first year.
   */
  private fun compare(date: Date, addDays: Int, compareDate: Date, compareMode: DateCompareMode): Boolean {
    calendar.time = date
    calendar.add(Calendar.DAY_OF_YEAR, addDays)

    val dateDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    // Both values must be read before the calendar is set to compareDate, because setting it
    // replaces them.
    val dateYear = calendar[Calendar.YEAR]

    calendar.time = compareDate

    val compareDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    val compareYear = calendar[Calendar.YEAR]

    return when (compareMode) {
      DateCompareMode.EQUAL -> dateYear == compareYear && dateDayOfYear == compareDayOfYear
      DateCompareMode.AFTER -> dateYear > compareYear || (dateYear == compareYear && dateDayOfYear > compareDayOfYear)
      DateCompareMode.AFTER_OR_EQUAL -> dateYear > compareYear || (dateYear == compareYear && dateDayOfYear >= compareDayOfYear)
      DateCompareMode.BEFORE -> dateYear < compareYear || (dateYear == compareYear && dateDayOfYear < compareDayOfYear)
      DateCompareMode.BEFORE_OR_EQUAL -> dateYear < compareYear || (dateYear == compareYear && dateDayOfYear <= compareDayOfYear)
    }
  }

  /**
   * compareDate defaults to now, so with no other arguments this checks whether date falls on
   * today.
   */
  fun isSame(date: Date, compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return compare(date, addDays, compareDate, DateCompareMode.EQUAL)
  }

  fun isAfter(date: Date, compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return compare(date, addDays, compareDate, DateCompareMode.AFTER)
  }

  fun isSameOrAfter(date: Date, compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return compare(date, addDays, compareDate, DateCompareMode.AFTER_OR_EQUAL)
  }

  fun isBefore(date: Date, compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return compare(date, addDays, compareDate, DateCompareMode.BEFORE)
  }

  fun isSameOrBefore(date: Date, compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return compare(date, addDays, compareDate, DateCompareMode.BEFORE_OR_EQUAL)
  }

  /**
   * Moving date back one day and testing it against today is true only when date is on the next
   * calendar day.
   */
  fun isTommorow(date: Date): Boolean {
    return isSame(date, addDays = -1)
  }

  /**
   * Returns cal.time, a new Date, so later changes to the shared calendar do not alter it.
   * Negative addDays moves backwards, and Calendar.add handles month and year rollover.
   */
  fun addXdays(date: Date, addDays: Int): Date {
    val cal = calendar
    cal.time = date
    cal.add(Calendar.DAY_OF_YEAR, addDays)
    return cal.time
  }

  /**
   * True at 00:00 or 23:59 whatever the seconds, so 23:59:30 counts as end of day and 23:58 does
   * not.
   */
  fun isStartOrEndOfDay(date: Date): Boolean {
    calendar.time = date
    val hour = calendar.get(Calendar.HOUR_OF_DAY)
    val min = calendar.get(Calendar.MINUTE)

    val isDayStart = hour == 0 && min == 0
    val isDayEnd = hour == 23 && min == 59

    return (isDayStart || isDayEnd)
  }

  /**
   * Zeroes hour, minute, second and millisecond in the calendar's time zone, so 14:35:12.250
   * becomes 00:00:00.000 on the same day.
   */
  fun getStartOfDay(date: Date): Date {
    val cal = calendar
    cal.time = date
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MILLISECOND, 0)
    return cal.time
  }
  }
}

/**
 * Receiver-side forms of the companion methods: each passes this as date and keeps the same
 * defaults.
 */
fun Date.isSameDay(compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return DateUtils.isSame(this, compareDate, addDays)
}
fun Date.isAfter(compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return DateUtils.isAfter(this, compareDate, addDays)
}
fun Date.isSameOrAfter(compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return DateUtils.isSameOrAfter(this, compareDate, addDays)
}
fun Date.isBefore(compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return DateUtils.isBefore(this, compareDate, addDays)
}
fun Date.isSameOrBefore(compareDate: Date = Date(), addDays: Int = 0): Boolean {
    return DateUtils.isSameOrBefore(this, compareDate, addDays)
}
fun Date.isTommorow(): Boolean {
    return DateUtils.isTommorow(this)
}

fun Date.addXdays(addDays: Int): Date {
    return DateUtils.addXdays(this, addDays)
}

fun Date.isStartOrEndOfDay(): Boolean {
    return DateUtils.isStartOrEndOfDay(this)
}

fun Date.getStartOfDay(): Date {
    return DateUtils.getStartOfDay(this)
}
