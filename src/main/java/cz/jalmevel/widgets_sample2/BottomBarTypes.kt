/*
 * Lists the two bottom bar modes, HIDE and INHERIT, and nothing else.
 */
package cz.jalmevel.widgets_sample2

enum class BottomBarTypes {
HIDE, INHERIT
}
