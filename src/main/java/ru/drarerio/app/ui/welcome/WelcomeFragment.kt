/*
 * Runs a paged onboarding carousel in which a ViewPager2 shows one WelcomeItemFragment per
 * WelcomeItem from the view model, and a dots indicator tracks the pager. The current page lives
 * in the view model, so it outlives view recreation. Every page change goes through selectPage,
 * whether it comes from a swipe, the skip button or an items reload, and selectPage also sets the
 * state of the next and skip buttons. The next button opens the terms screen at once, while skip
 * moves forward one page and opens that screen only from the last page.
 */
package ru.drarerio.app.ui.welcome

import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import app.ui.fragment.isFragmentReady
import app.welcome.model.WelcomeItem
import app.navigation.screens.Screens
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentWelcomeBinding
import ru.drarerio.app.ui.common.BaseFragment
import app.utils.getSpanCount
import app.welcome.WelcomeViewModel

class WelcomeFragment : BaseFragment(R.layout.fragment_welcome) {

    private val viewModel: WelcomeViewModel by viewModel()

    private val binding: FragmentWelcomeBinding by viewBinding(FragmentWelcomeBinding::bind)

    private var pagerAdapter: PageAdapter? = null

    /**
     * Zero until setupPager creates the adapter; with zero pages, pageCount - 1 is -1, so no
     * position counts as the last page.
     */
    private val pageCount get() = pagerAdapter?.itemCount ?: 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
        observeItems()
    }

    private fun observeItems() = viewModel.items.observe(viewLifecycleOwner) {
        pagerAdapter?.setItems(it)
        // After each items update the stored page is reapplied without animation, so a recreated
        // view lands on the page already reached, e.g. page 2 rather than page 0.
        selectPage(viewModel.currentPage, silentUpdateNavigation = true)
    }

    private fun setupPager() {
        pagerAdapter = PageAdapter(this)
        binding.viewPager.adapter = pagerAdapter
        binding.viewPager.overScrollMode = getSpanCount()
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Swipes feed back through selectPage so the view model's page and the buttons follow
            // the pager.
            override fun onPageSelected(position: Int) = selectPage(position)
        })
        binding.dotsIndicator.attachToViewPager2(binding.viewPager, true)

        binding.nextButton.setOnClickListener {
            navigateToMain()
        }

        binding.skipButton.setOnClickListener { goToNextPage() }
        binding.root.applyInsetter {
            type(navigationBars = true, statusBars = true, displayCutout = true) {
                padding()
            }
        }
    }

    /**
     * Records the page in the view model before moving the pager, then updates the buttons;
     * silentUpdateNavigation skips the fades.
     */
    private fun selectPage(position: Int, silentUpdateNavigation: Boolean = false) {
        viewModel.currentPage = position
        binding.viewPager.setCurrentItem(position)
        updateNavigation(position, silentUpdateNavigation)
    }

    private fun updateNavigation(position: Int, silentUpdate: Boolean) {
        val isLastPage = position == (pageCount - 1)
        // Branch order matters: a silent update wins over both animated cases, and the fade-in
        // runs only off the last page with the next button hidden, e.g. swiping back from page 4
        // of 4 to page 3.
        when {
            silentUpdate -> {
                if (isLastPage) {
                    binding.skipButton.isClickable = true
                    binding.nextButton.isInvisible = true
                } else {
                    binding.nextButton.isVisible = true
                }
            }

            isLastPage -> {
                // Skip is disabled for the 200 ms fade so a tap cannot run goToNextPage
                // mid-animation; the end action re-enables it.
                binding.skipButton.isClickable = false
                binding.nextButton
                    .animate()
                    .alpha(0f)
                    .setDuration(200)
                    .withEndAction {
                        // The end action can fire after the view is gone, so binding is touched
                        // only while the fragment is ready.
                        if (!isFragmentReady()) return@withEndAction
                        binding.skipButton.isClickable = true
                        binding.nextButton.isInvisible = true
                    }
            }
            binding.nextButton.isInvisible -> {
                // Starting from alpha 0 makes the reappearing button fade in instead of popping up
                // at full opacity.
                binding.nextButton.alpha = 0f
                binding.nextButton.isVisible = true
                binding.nextButton.animate().alpha(1f).setDuration(200).start()
            }
        }
    }

    private fun goToNextPage() {
        // From the last page, e.g. currentPage 3 with 4 pages, skip leaves onboarding instead of
        // advancing.
        if (viewModel.currentPage == pageCount - 1) {
            navigateToMain()
        } else {
            selectPage(viewModel.currentPage + 1)
        }
    }

    private fun navigateToMain() {
        router.navigateTo(
            Screens.welcomeTermsScreen(analytics, from = "welcome")
        )
    }

    override fun isStatusBarStyleEnabled(): Boolean = true

    private inner class PageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        private var items: List<WelcomeItem> = emptyList()

        /**
         * getOrNull turns a position outside the list into a page built from null instead of an
         * exception.
         */
        override fun createFragment(position: Int) =
            WelcomeItemFragment.newInstance(items.getOrNull(position))

        fun setItems(items: List<WelcomeItem>) {
            // The list is copied so later changes to the caller's list do not alter the pages,
            // then every page is rebuilt.
            this.items = items.toList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size
    }
}
