/*
 * Base for fragments that display a whole screen mode: subclasses only supply screenMode, and this
 * class inflates FragmentSample2Binding and binds that mode to the layout's model once the view
 * exists.
 */
package cz.jalmevel.widgets_sample2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cz.jalmevel.widgets_sample2.BaseFragment
import cz.jalmevel.widgets_sample2.databinding.FragmentSample2Binding

/**
 * Shows the name of its screenMode with FragmentSample2Binding.
 */
abstract class ScreenModeFragment : BaseFragment() {
    /**
     * Set in onCreateView; onViewCreated relies on that call having run first.
     */
    private lateinit var binding: FragmentSample2Binding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSample2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.model = screenMode
    }
}
