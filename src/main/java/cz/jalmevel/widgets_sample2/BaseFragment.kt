/*
 * Base class for the sample's fragments. Once its view exists, a fragment reports its screenMode
 * to a MyViewModel shared through the activity. Subclasses reach navigation through the host
 * MainActivity.
 */
package cz.jalmevel.widgets_sample2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import cz.jalmevel.widgets_sample2.models.ScreenMode

abstract class BaseFragment : Fragment() {
    var model: MyViewModel? = null

    /**
     * Subclasses override this; the default is the home mode from Repository.
     */
    open var screenMode: ScreenMode = Repository.homeScreenMode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // The activity scope means all fragments of one activity share a single MyViewModel.
    model = ViewModelProvider(requireActivity())[MyViewModel::class.java]
    model!!.setScreenMode(screenMode)
    }

    protected val navigator: NavigationController
        protected get() {
            if (activity is MainActivity) {
                val mainActivity: MainActivity = activity as MainActivity
                val navigator = mainActivity.navigator
                if (navigator != null) {
                    return navigator
                }
            }
            // Reached when the host is not MainActivity or its navigator is null.
            throw RuntimeException("fucking shit")
        }
}
