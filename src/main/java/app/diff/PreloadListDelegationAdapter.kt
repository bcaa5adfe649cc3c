/*
 * Adds Glide list preloading to ListDelegationAdapter. For each position the subclass names at
 * most one image model string, and the shared ImageLoader builds its request. Construction throws
 * IllegalArgumentException unless some delegate is a PreloadDelegate.
 */
package app.diff

import app.content.ImageLoader
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import java.util.Collections

abstract class PreloadListDelegationAdapter(
    private val imageLoader: ImageLoader,
    private val loadOriginalSize: Boolean,
    vararg delegates: ItemDelegate,
) : ListDelegationAdapter(*delegates), ListPreloader.PreloadModelProvider<String> {

    init {
        require(delegates.any { it is PreloadDelegate }) { "PreloadListDelegationAdapter must contain at least one PreloadAdapterDelegate" }
    }

    final override fun getPreloadItems(position: Int): List<String> {
        val item = getPreloadItem(position)
        // A null or empty string yields an empty list, so nothing is preloaded for that position.
        return if (!item.isNullOrEmpty()) listOf(item) else Collections.emptyList()
    }

    final override fun getPreloadRequestBuilder(item: String): RequestBuilder<*> {
        return imageLoader.buildRequest(item, loadOriginalSize)
    }

    abstract fun getPreloadItem(position: Int): String?
}
