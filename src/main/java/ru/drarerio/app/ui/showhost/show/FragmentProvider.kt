/*
 * Returns the same fragment it was constructed with on every call.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
