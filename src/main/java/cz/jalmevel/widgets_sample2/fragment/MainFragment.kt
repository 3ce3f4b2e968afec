/*
 * Inflates fragment_main and, once the view exists, fills its RecyclerView with
 * Repository.getListOfScreens() through an Adapter whose row-click callback hands the tapped item
 * to model!!.setOptionalScreenMode. The list is wired in onViewCreated because recyclerViewMain is
 * a synthetic view lookup and only resolves after onCreateView has returned the inflated layout.
 */
package cz.jalmevel.widgets_sample2.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import cz.jalmevel.widgets_sample2.Adapter
import cz.jalmevel.widgets_sample2.BaseFragment
import cz.jalmevel.widgets_sample2.R
import cz.jalmevel.widgets_sample2.Repository

import kotlinx.android.synthetic.main.fragment_main.*

/**
 * The home list of screen modes; a tapped row is handed to MainActivity through the shared model.
 */
class MainFragment : BaseFragment() {

    companion object {
        fun newInstance() = MainFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The lambda reads model when a row is tapped, not when the adapter is built, so model
        // must be non-null by then or the !! throws.
        val adapter = Adapter(layoutInflater) { model!!.setOptionalScreenMode(it) }
        recyclerViewMain.layoutManager = LinearLayoutManager(requireContext())
        recyclerViewMain.adapter = adapter
        adapter.submitList(Repository.getListOfScreens())
    }
}
