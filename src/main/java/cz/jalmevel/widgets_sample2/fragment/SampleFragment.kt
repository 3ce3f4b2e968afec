/*
 * Inflates FragmentSampleBinding and binds only the toolbar of its screen mode to the layout's
 * model variable. The mode is copied from Repository.sampleFragmentScreenMode during construction,
 * so later changes to that field do not reach an existing instance.
 */
package cz.jalmevel.widgets_sample2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.jalmevel.widgets_sample2.BaseFragment
import cz.jalmevel.widgets_sample2.Repository
import cz.jalmevel.widgets_sample2.databinding.FragmentSampleBinding
import cz.jalmevel.widgets_sample2.models.ScreenMode

/**
 * Shows the mode picked on the home list, which MainActivity stores in Repository before it
 * navigates here.
 */
class SampleFragment : BaseFragment() {

    companion object {
        fun newInstance() = SampleFragment()
    }

    /**
     * Evaluated when the fragment object is created; a null value in Repository at that moment
     * throws here, before any lifecycle call.
     */
    override var screenMode: ScreenMode = Repository.sampleFragmentScreenMode!!

    /**
     * Assigned in onCreateView and read in onViewCreated; reading it before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSampleBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSampleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.model = screenMode.toolbar
    }
}
