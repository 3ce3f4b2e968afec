/*
 * Receives the start and end dates reported by a date range widget.
 */
package cz.jalmevel.et_kutils.widgetBase.widgets

import java.util.Date

interface IDateFromToWidgetDelegate {
    fun dateSet(dateFrom: Date?, dateTo: Date?)
}
