/*
 * Shows a child screen inside the fragment_controller layout. Once the view exists it binds the
 * activity-scoped MyViewModel, passes any inherited screenMode to it, then puts a SampleFragment
 * into fragmentMan; change can swap that child later.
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
import cz.jalmevel.widgets_sample2.fragment.SampleFragment

class DetailsController : BaseFragment() {

    companion object {
        fun newInstance() = DetailsController()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_controller, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoping to the activity gives sibling fragments of that activity this same MyViewModel
        // instance, so the screen mode set here reaches them.
        model = ViewModelProvider(requireActivity())[MyViewModel::class.java]

        screenMode?.let {
            model!!.setScreenMode(it)
        }

        change(SampleFragment.newInstance())
    }

    fun change(fragment: BaseFragment) {
        // Replaces any current child; allowing state loss avoids an exception after state is
        // saved.
        childFragmentManager.beginTransaction().replace(R.id.fragmentMan, fragment).commitAllowingStateLoss()
    }
}
