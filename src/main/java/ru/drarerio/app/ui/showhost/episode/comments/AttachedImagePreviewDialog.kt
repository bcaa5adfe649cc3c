/*
 * Shows one image from a URL in a frameless dialog, with a progress bar until the load ends, and
 * dismisses on any tap. newInstance stores the URL in the arguments. onCreate sets the style and
 * reads the URL back, onCreateView inflates the layout, and onViewCreated binds the views and
 * starts the load.
 */
package ru.drarerio.app.ui.showhost.episode.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.databinding.DialogCommentsAttachedImagePreviewBinding
import androidx.core.view.isVisible
import app.content.ImageLoader
import app.ui.fragment.isFragmentReady

class AttachedImagePreviewDialog : DialogFragment() {

    /**
     * Null until onCreate reads it from the arguments; a dialog built without newInstance passes
     * null on to the loader.
     */
    private var imageUrl: String? = null

    /**
     * Binds to the view already inflated in onCreateView instead of inflating another one.
     */
    private val binding: DialogCommentsAttachedImagePreviewBinding by viewBinding(DialogCommentsAttachedImagePreviewBinding::bind)

    /**
     * The loader is resolved with this fragment as its parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (isFragmentReady()) {
            // The progress bar shows until the image is loaded or has failed.
            binding.pb.isVisible = true
            imageLoader.loadUrlWithCallbacks(
                imageView = binding.ivPreview,
                url = imageUrl,
                doOnLoadFailed = { _, _, _, _ ->
                    binding.pb.isVisible = false
                    false
                },
                doOnResourceReady = { _, _, _, _, _ ->
                    binding.pb.isVisible = false
                    false
                },
            )
            // The click listener is on the root view, so tapping anywhere in the dialog dismisses
            // it.
            binding.root.setOnClickListener { dismiss() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in a later callback.
        setStyle(STYLE_NO_FRAME, R.style.AttachedImagePreviewAlertDialog)
        arguments?.apply {
            imageUrl = getString(ARG_IMAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_comments_attached_image_preview, container, false)
    }

    companion object Factory {
        private const val ARG_IMAGE = "argImage"

        /**
         * Keeping the URL in the arguments lets it survive re-creation of the fragment, because
         * onCreate reads it back from there.
         */
        fun newInstance(image: String) = AttachedImagePreviewDialog().apply {
            arguments = Bundle().apply {
                putString(ARG_IMAGE, image)
            }
        }
    }
}
