package cz.jalmevel.et_kutils

import java.util.Date

/**
 * compareDate defaults to now; addDays is added to the receiver, not to compareDate.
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
/**
 * e.g. isBefore(addDays = 2) is true when the receiver's day plus two is still before today.
 */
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
