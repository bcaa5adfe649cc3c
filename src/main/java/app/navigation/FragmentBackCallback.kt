package app.navigation

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.github.terrakok.cicerone.androidx.AppNavigator

/**
 * Navigator of a fragment container that, when back goes past the container's first screen, calls
 * onExit instead of finishing the activity.
 */
abstract class FragmentBackCallback(
    activity: FragmentActivity,
    @IdRes containerId: Int,
    fragmentManager: FragmentManager,
) : AppNavigator(activity, containerId, fragmentManager) {

    abstract fun onExit()

    override fun activityBack() {
        onExit()
    }
}
