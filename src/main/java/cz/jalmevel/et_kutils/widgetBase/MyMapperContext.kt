package cz.jalmevel.et_kutils.widgetBase

/**
 * Context handed to a MyDynamicWidgetRecyclerAdapter by the screen that creates it.
 */
class MyMapperContext
