/*
 * Maps each toolbar size to the layout resource that draws it.
 */
package cz.jalmevel.widgets_sample2

enum class ToolbarTypes(val layout: Int) {
    SMALL(R.layout.toolbar_small), BIG(R.layout.toolbar_big)
}
