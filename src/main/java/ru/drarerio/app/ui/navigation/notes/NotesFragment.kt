/*
 * Shows the notes screen as a tabbed pager. Tab titles come from a string array resource, and the
 * pager is linked to a tab strip. A toolbar back action leaves the screen, and window insets pad
 * the app bar and coordinator. onViewCreated binds the adapter, pager settings and tabs first and
 * applies insets last.
 */
package ru.drarerio.app.ui.navigation.notes

import android.os.Bundle
import android.view.View
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.InsetterDsl
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.getGlobalRouter
import app.utils.getSpanCount
import com.github.terrakok.cicerone.Router
import pager.NotesPagerAdapter
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentNotesBinding
import ru.drarerio.app.ui.common.BaseFragment

class NotesFragment : BaseFragment(R.layout.fragment_notes) {

    private val binding by viewBinding(FragmentNotesBinding::bind)

    override fun isStatusBarColorEnabled() = true

    override fun isNavigationBarColorEnabled() = false

    override fun isStatusBarStyleEnabled() = true

    /**
     * Back navigation and exit go through the global router, not one local to this fragment.
     */
    override val router: Router
        get() = getGlobalRouter()

    private fun applyInsets() {
        binding.appbar.applyInsetter { applyAppBarInsets(this) }
        binding.coordinator.applyInsetter { applyCoordinatorInsets(this) }
    }

    private fun applyAppBarInsets(insetter: InsetterDsl) {
        insetter.type(false, false, true, false, false, true) {
            padding(false, true)
        }
    }

    private fun applyCoordinatorInsets(insetter: InsetterDsl) {
        insetter.type(false, true, true, false, false, true) {
            padding(false, false, false, false, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titles = resources.getStringArray(R.array.notes_tabs)

        binding.pager.adapter = NotesPagerAdapter(titles, childFragmentManager)
        binding.pager.overScrollMode = getSpanCount()
        // Keeps the other tabs alive next to the visible one. For example, three titles give a
        // limit of 2, so all three pages stay created. One title gives 0, which is raised to 1.
        binding.pager.offscreenPageLimit = (titles.size - 1).coerceAtLeast(1)
        binding.tabs.setupWithViewPager(binding.pager)

        binding.toolbar.setNavigationOnClickListener {
            router.exit()
        }

        applyInsets()
    }
}
