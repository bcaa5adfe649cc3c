/*
 * Reads its four arguments lazily, loads the original image into the view, and shows the comment
 * text only when it is not blank. A share item is added to the toolbar menu when sharing is on and
 * there is an image URL. Tapping it fetches a bitmap, saves it through ShareImageGenerator and
 * navigates to the share screen with the resulting URI and commentUrl.
 */
package ru.drarerio.app.ui.imagedetails

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.content.ImageLoader
import app.navigation.screens.Screens
import app.utils.ShareImageGenerator
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseFragment

/**
 * Shows one image full screen, optionally with the comment it came from. With sharing enabled the
 * toolbar offers to share the image itself.
 */
class ImageDetailFragment : BaseFragment(R.layout.fragment_image_detail) {

    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    private val imageUrl: String? by lazy(LazyThreadSafetyMode.NONE) { arguments?.getString(ARG_IMAGE_URL) }
    private val commentText: String? by lazy(LazyThreadSafetyMode.NONE) { arguments?.getString(ARG_COMMENT_TEXT) }
    private val commentUrl: String? by lazy(LazyThreadSafetyMode.NONE) { arguments?.getString(ARG_COMMENT_URL) }
    /**
     * Missing arguments read as false, so sharing stays off unless newInstance turned it on.
     */
    private val isSharingEnabled: Boolean by lazy(LazyThreadSafetyMode.NONE) {
        arguments?.getBoolean(ARG_IS_SHARING_ENABLED) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.image_detail_toolbar)
        toolbar.setNavigationOnClickListener { router.exit() }
        // A blank URL leaves nothing to share, so no item is added.
        if (isSharingEnabled && !imageUrl.isNullOrBlank()) {
            // Returning true marks the click as handled.
            toolbar.menu.add(R.string.menu_show_action_share).setOnMenuItemClickListener {
                shareImage()
                true
            }
        }
        imageLoader.loadOriginal(view.findViewById<ImageView>(R.id.image_detail_image), imageUrl)
        view.findViewById<TextView>(R.id.image_detail_comment).apply {
            text = commentText
            // A null or blank comment hides the view.
            isVisible = !commentText.isNullOrBlank()
        }
    }

    /**
     * The image is saved to the share cache and handed to the system share sheet, with the comment
     * link as its text when there is one.
     */
    private fun shareImage() {
        // Runs in the view's lifecycle scope, so the work is cancelled if the view is destroyed
        // before it ends.
        viewLifecycleOwner.lifecycleScope.launch {
            // When no bitmap comes back, nothing is shared and no message is shown.
            val bitmap = imageLoader.loadBitmapByUrl(imageUrl) ?: return@launch
            val uri = ShareImageGenerator.saveBitmapToUri(bitmap, requireContext())
            router.navigateTo(Screens.shareImageAction(uri, commentUrl))
        }
    }

    companion object {
        private const val ARG_IMAGE_URL = "arg_image_url"
        private const val ARG_COMMENT_TEXT = "arg_comment_text"
        private const val ARG_COMMENT_URL = "arg_comment_url"
        private const val ARG_IS_SHARING_ENABLED = "arg_is_sharing_enabled"

        fun newInstance(
            imageUrl: String?,
            commentText: String?,
            commentUrl: String?,
            isSharingEnabled: Boolean,
        ) = ImageDetailFragment().apply {
            // Null values are stored as given, and the lazy readers then see null.
            arguments = bundleOf(
                ARG_IMAGE_URL to imageUrl,
                ARG_COMMENT_TEXT to commentText,
                ARG_COMMENT_URL to commentUrl,
                ARG_IS_SHARING_ENABLED to isSharingEnabled,
            )
        }
    }
}
