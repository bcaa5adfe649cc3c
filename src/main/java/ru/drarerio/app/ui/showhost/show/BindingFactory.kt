/*
 * Binds FragmentShowBinding to the fragment's current view; requireView throws if the view has not
 * been created yet or was already destroyed.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import ru.drarerio.app.databinding.FragmentShowBinding

class BindingFactory : (Fragment) -> ViewBinding {
    override fun invoke(fragment: Fragment): ViewBinding {
        return FragmentShowBinding.bind(fragment.requireView())
    }
}
