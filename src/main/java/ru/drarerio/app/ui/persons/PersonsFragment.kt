package ru.drarerio.app.ui.persons

import adapter.BaseDelegationAdapter
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.model.ContentType
import decorations.ItemSpacingDecoration
import app.ui.adapters.RoleDelegate
import extensions.putEnumString
import app.content.ImageLoader
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import personlist.PersonsViewModel
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment

class PersonsFragment : BaseListFragment(toolbarType = BaseListFragment.ToolbarType.DEFAULT, emptyTextRes = 2131952513, shouldApplyTopInsets = true, shouldApplyBottomInsets = true) {

    companion object {
        private const val ARG_PERSONS_TYPE = "ARG_PERSONS_TYPE"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"

        fun create(type: ContentType, contentId: Int): PersonsFragment {
            return PersonsFragment().apply {
                arguments = Bundle().apply {
                    putEnumString(ARG_PERSONS_TYPE, type)
                    putInt(ARG_CONTENT_ID, contentId)
                }
            }
        }
    }

    private val personsType: ContentType by lazy(LazyThreadSafetyMode.NONE) {
        // Read from the arguments on first use. requireArguments throws if none were set, and
        // valueOf throws if the stored string matches no ContentType constant.
        ContentType.valueOf(requireArguments()[ARG_PERSONS_TYPE] as String)
    }
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        // The cast throws if the arguments hold no Int under this key.
        requireArguments()[ARG_CONTENT_ID] as Int
    }

    /**
     * The parameters read both lazy arguments, so the first access to the view model needs the
     * arguments to be set.
     */
    private val viewModelLazy: PersonsViewModel by viewModel { createListParams() }
    /**
     * Resolved once, on first use, with this fragment as its parameter.
     */
    private val dataRepository: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) { createRepoParams() }
    private var preloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    override val maxPreload: Int? = 25

    override fun getItemDecoration(): RecyclerView.ItemDecoration {
        return ItemSpacingDecoration(requireContext())
    }

    override fun createAdapter(): BaseDelegationAdapter {
        return PersonsAdapter(
            imageLoader = dataRepository,
            itemDelegates = arrayOf(
                RoleDelegate(
                    posterSizeProvider = getPreloadSizeProvider() as ViewPreloadSizeProvider<String>,
                    repository = dataRepository,
                    onItemClick = ::onPersonClicked)
            )
        )
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.persons_title)
    }

    override fun getPreloadSizeProvider(): ListPreloader.PreloadSizeProvider<String> {
        return preloadSizeProvider
    }

    override fun getViewModel(): PersonsViewModel {
        return viewModelLazy
    }

    override fun shouldApplyTopInsets(): Boolean {
        return true
    }

    override fun shouldApplyBottomInsets(): Boolean {
        return true
    }

    override fun shouldScrollToTop(): Boolean {
        return true
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return true
    }

    private fun createRepoParams(): ParametersHolder {
        return parametersOf(this)
    }

    private fun createListParams(): ParametersHolder {
        return parametersOf(personsType, contentId)
    }

    private fun onPersonClicked(id: Int, name: String) {
        // The name goes along with the id so the person screen has a title before its own data
        // loads.
        router.d(Screens.personScreen(analytics, "persons", id, name))
    }
}
