/*
 * Screen for the account mode: it only supplies Repository.accountScreenMode to
 * ScreenModeFragment, and newInstance builds it.
 */
package cz.jalmevel.widgets_sample2.fragment

import cz.jalmevel.widgets_sample2.Repository
import cz.jalmevel.widgets_sample2.models.ScreenMode

class AccountFragment : ScreenModeFragment() {

    companion object {
        fun newInstance() = AccountFragment()
    }

    override var screenMode: ScreenMode = Repository.accountScreenMode
}
