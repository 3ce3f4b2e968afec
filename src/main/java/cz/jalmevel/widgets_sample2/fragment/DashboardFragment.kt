/*
 * Runs the ScreenModeFragment setup first, then wires the activity-owned sheet list to a fresh
 * Adapter2 each time the view is created.
 */
package cz.jalmevel.widgets_sample2.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior

import cz.jalmevel.widgets_sample2.Adapter2
import cz.jalmevel.widgets_sample2.Repository
import cz.jalmevel.widgets_sample2.models.ScreenMode

import kotlinx.android.synthetic.main.activity_main.*

/**
 * Fills the activity's bottom sheet with the photo items and opens it; a tapped row is handed to
 * MainActivity through the shared model.
 */
class DashboardFragment : ScreenModeFragment() {

    companion object {
        fun newInstance() = DashboardFragment()
    }

    override var screenMode: ScreenMode = Repository.dashboardScreenMode

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // model!! is read when a row is tapped, not here, so it throws only if the shared model is
        // still null at tap time.
        val adapter = Adapter2(layoutInflater) { model!!.setBottomSheetItem(it) }
        activity.recyclerViewSheet.layoutManager = LinearLayoutManager(activity)
        activity.recyclerViewSheet.adapter = adapter
        adapter.submitList(Repository.listOfBottomSheetItems)
        // The sheet views live in the activity layout, which is why requireActivity must succeed;
        // the sheet opens expanded after the list is submitted.
        BottomSheetBehavior.from(activity.linearLayoutSheet).state = BottomSheetBehavior.STATE_EXPANDED
    }
}
