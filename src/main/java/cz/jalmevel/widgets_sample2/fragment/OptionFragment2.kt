/*
 * Shows Repository.optionFragment2 through ScreenModeFragment, reading it once when the instance
 * is constructed.
 */
package cz.jalmevel.widgets_sample2.fragment

import cz.jalmevel.widgets_sample2.Repository
import cz.jalmevel.widgets_sample2.models.ScreenMode

class OptionFragment2 : ScreenModeFragment() {

    companion object {
        fun newInstance() = OptionFragment2()
    }

    override var screenMode: ScreenMode = Repository.optionFragment2
}
