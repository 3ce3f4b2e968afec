/*
 * Shows Repository.optionFragment4 through ScreenModeFragment, reading it once when the instance
 * is constructed.
 */
package cz.jalmevel.widgets_sample2.fragment

import cz.jalmevel.widgets_sample2.Repository
import cz.jalmevel.widgets_sample2.models.ScreenMode

class OptionFragment4 : ScreenModeFragment() {

    companion object {
        fun newInstance() = OptionFragment4()
    }

    override var screenMode: ScreenMode = Repository.optionFragment4
}
