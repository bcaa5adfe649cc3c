/*
 * Combines drag-and-drop reordering with Glide list preloading. For each position, the subclass
 * supplies an image address, which is turned into a Glide request, at original size when
 * loadOriginalSize is set. Construction fails with IllegalArgumentException unless at least one
 * delegate is a PreloadDelegate.
 */
package app.diff

import app.content.ImageLoader
import app.ui.model.ListItem
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.Target
import java.util.Collections

abstract class PreloadListAdapter(
    private val imageLoader: ImageLoader,
    private val loadOriginalSize: Boolean,
    delegates: Array<ItemDelegate>,
    onMove: (Int, Int, ListItem, ListItem) -> Pair<Int, Int>,
    onSave: (List<ListItem>) -> Unit,
) : DragAndDropListAdapter(*delegates, onMove = onMove, onSave = onSave), ListPreloader.PreloadModelProvider<String> {

    init {
        require(delegates.any { it is PreloadDelegate }) {
            "PreloadListDelegationAdapter must contain at least one PreloadAdapterDelegate"
        }
    }

    abstract fun getImageUrl(position: Int): String

    override fun getPreloadItems(position: Int): List<String> {
        val url = getImageUrl(position)
        // An empty address yields no preload items, so that position preloads nothing; any other
        // address yields a one-element list.
        return if (url.isNullOrEmpty()) Collections.emptyList() else Collections.singletonList(url)
    }

    override fun getPreloadRequestBuilder(item: String): RequestBuilder<*> {
        return imageLoader.glideRequestManager().load(item).apply {
            // Target.SIZE_ORIGINAL makes Glide load the image at its full size rather than a size
            // tied to a target view.
            if (loadOriginalSize) {
                override(Target.SIZE_ORIGINAL)
            }
        }
    }
}
