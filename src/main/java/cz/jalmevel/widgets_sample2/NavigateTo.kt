/*
 * Lists the fixed set of destinations a navigation request can name.
 */
package cz.jalmevel.widgets_sample2

enum class NavigateTo {
    HOME,
    DASHBOARD,
    ACCOUNT,
    FRAGMENT_SAMPLE,
    FRAGMENT_OPTION2,
    FRAGMENT_OPTION3,
    FRAGMENT_OPTION4,
    FRAGMENT_OPTION5
}
