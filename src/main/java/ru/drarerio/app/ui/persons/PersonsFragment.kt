/*
 * Lists the people linked to one piece of content, which is identified by a content type and id
 * taken from the arguments. Both values are read lazily and passed to the Koin view model. Every
 * row is a RoleDelegate, and clicking a row opens that person's screen with the clicked id and
 * name. One size provider is shared by the delegate and the base class to drive image preloading.
 */
package ru.drarerio.app.ui.persons

import app.diff.ListDelegationAdapter
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.util.ViewPreloadSizeProvider
import app.model.ContentType
import decorations.SpacingItemDecoration
import app.ui.adapters.RoleDelegate
import app.ui.fragment.putEnumString
import app.content.ImageLoader
import app.navigation.screens.Screens
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf
import personlist.PersonsViewModel
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment

class PersonsFragment : BaseListFragment(toolbarType = BaseListFragment.ToolbarType.DEFAULT, textForNoItemsTextView = 2131952513) {

    companion object {
        private const val ARG_PERSONS_TYPE = "ARG_PERSONS_TYPE"
        private const val ARG_CONTENT_ID = "ARG_CONTENT_ID"

        /**
         * The type is stored as its enum name. personsType parses it back with
         * ContentType.valueOf, which throws IllegalArgumentException if the name does not match.
         */
        fun newInstance(type: ContentType, contentId: Int): PersonsFragment {
            return PersonsFragment().apply {
                arguments = Bundle().apply {
                    putEnumString(ARG_PERSONS_TYPE, type)
                    putInt(ARG_CONTENT_ID, contentId)
                }
            }
        }
    }

    /**
     * requireArguments throws IllegalStateException when the fragment has no arguments, so
     * instances must come from newInstance.
     */
    private val personsType: ContentType by lazy(LazyThreadSafetyMode.NONE) {
        ContentType.valueOf(requireArguments()[ARG_PERSONS_TYPE] as String)
    }
    private val contentId: Int by lazy(LazyThreadSafetyMode.NONE) {
        // If the key is missing, the value is null and the cast to Int fails.
        requireArguments()[ARG_CONTENT_ID] as Int
    }

    override val viewModel: PersonsViewModel by viewModel { createListParams() }
    private val imageLoader: ImageLoader by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) { createRepoParams() }
    /**
     * The field is typed as the general interface but created as a ViewPreloadSizeProvider.
     * createAdapter casts it back, and that cast holds only while this assignment stays unchanged.
     */
    private var rolePreloadSizeProvider: ListPreloader.PreloadSizeProvider<String> = ViewPreloadSizeProvider<String>()

    override val maxPreload: Int? = 25

    /**
     * The getter builds a new SpacingItemDecoration on every read.
     */
    override val itemDecoration: RecyclerView.ItemDecoration
        get() = SpacingItemDecoration()

    override fun createAdapter(): ListDelegationAdapter {
        return PersonsAdapter(
            imageLoader = imageLoader,
            itemDelegates = arrayOf(
                RoleDelegate(
                    viewPreloadSizeProvider = rolePreloadSizeProvider as ViewPreloadSizeProvider<String>,
                    imageLoader = imageLoader,
                    listener = ::onPersonClicked)
            )
        )
    }

    override fun getToolbarTitle(): String? {
        return getString(R.string.persons_title)
    }

    override val preloadSizeProvider: ListPreloader.PreloadSizeProvider<String>
        get() = rolePreloadSizeProvider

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
        // The lazy argument reads happen here at first view model access, so the arguments must
        // already be set.
        return parametersOf(personsType, contentId)
    }

    /**
     * The source tag "persons" is passed along with the clicked id and name.
     */
    private fun onPersonClicked(id: Int, name: String) {
        router.navigateTo(Screens.personScreen(analytics, "persons", id, name))
    }
}
