package cz.jalmevel.et_kutils.widgetBase

import cz.jalmevel.et_kutils.widgetBase.widgets.MyDynamicWidget

/**
 * The rows of a MyDynamicWidgetRecyclerAdapter, in display order.
 */
class MyDynamicWidgetListModel : ArrayList<MyDynamicWidget<MyDynamicWidget.DynamicViewHolder>>()
