package cz.jalmevel.widgets_sample2

import androidx.fragment.app.FragmentManager

/**
 * Holds the fragment manager and the container that NavigationController replaces fragments in.
 */
open class FragmentNavigator(val containerId: Int, val fragmentManager: FragmentManager) {
    /**
     * Pops the whole back stack of fm and returns it for the next transaction.
     */
    fun clearStack(fm: FragmentManager): FragmentManager? {
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        return fm
    }
}
