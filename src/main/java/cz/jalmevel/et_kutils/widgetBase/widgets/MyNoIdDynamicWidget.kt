package cz.jalmevel.et_kutils.widgetBase.widgets

/**
 * Base for widgets that need no id of their own: id is -1 and idString is empty.
 */
abstract class MyNoIdDynamicWidget<T : MyDynamicWidget.DynamicViewHolder> : MyDynamicWidget<T>(-1L, "")
