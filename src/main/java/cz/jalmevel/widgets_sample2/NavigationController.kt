/*
 * Swaps fragments inside one container of a FragmentManager: navigate replaces the current
 * fragment and records a back-stack entry, while navigateToAndClear passes the manager through the
 * inherited clearStack first and then replaces without recording one.
 */
package cz.jalmevel.widgets_sample2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class NavigationController(fragmentManager: FragmentManager, containerId: Int) : FragmentNavigator(containerId, fragmentManager) {
    fun emptyBackStack(): Boolean = fragmentManager.backStackEntryCount <= 0

    fun navigate(fragment: Fragment) {
        // An empty container yields null, which differs from Fragment::class.java, so navigation
        // goes ahead; only a fragment whose runtime class is exactly Fragment, not a subclass,
        // blocks it.
        val manager = if (fragmentManager.findFragmentById(containerId)?.javaClass != Fragment::class.java) fragmentManager else null
        manager?.let {
            manager.beginTransaction()
                    .replace(containerId, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    fun navigateToAndClear(fragment: BaseFragment) {
        val manager = if (fragmentManager.findFragmentById(containerId)?.javaClass != BaseFragment::class.java) fragmentManager else null
        manager?.let {
            clearStack(manager)?.beginTransaction()
                    ?.replace(containerId, fragment)
                    ?.commit()
        }
    }
}
