/*
 * Same flow as the details controller, but inflates fragment_controller2 and starts with a
 * MainFragment in fragmentMan after sending any inherited screenMode to the activity-scoped
 * MyViewModel.
 */
package cz.jalmevel.widgets_sample2.fragmentController

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import cz.jalmevel.widgets_sample2.BaseFragment
import cz.jalmevel.widgets_sample2.MyViewModel
import cz.jalmevel.widgets_sample2.R
import cz.jalmevel.widgets_sample2.fragment.MainFragment

class HomeController : BaseFragment() {

    companion object {
        fun newInstance() = HomeController()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_controller2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model = ViewModelProvider(requireActivity())[MyViewModel::class.java]

        // Only a non-null screenMode is forwarded; with null, nothing is pushed to the model here.
        screenMode?.let {
            model!!.setScreenMode(it)
        }

        change(MainFragment.newInstance())
    }

    fun change(fragment: BaseFragment) {
        // Replaces whatever child fragmentMan holds; the commit may be lost if state was already
        // saved.
        childFragmentManager.beginTransaction().replace(R.id.fragmentMan, fragment).commitAllowingStateLoss()
    }
}
