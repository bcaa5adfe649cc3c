/*
 * Wraps the photo picker in two steps. launchImagePicker registers a result callback on a
 * fragment, and pickImage later opens the picker restricted to images. A null URI, as from a
 * cancelled pick, is dropped, so the listener hears only about an actual selection.
 */
package app.utils

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.fragment.app.Fragment

class ImagePicker {
    interface OnImagePickedListener {
        fun onImagePicked(fileUri: Uri)
    }

    private lateinit var pickImageResultLauncher: ActivityResultLauncher<PickVisualMediaRequest>

    private fun deliverUri(listener: OnImagePickedListener, uri: Uri?) {
        uri?.let {
            listener.onImagePicked(it)
        }
    }

    /**
     * This must run before pickImage, or reading the lateinit launcher throws. AndroidX rejects
     * the registration once the fragment has reached the started state.
     */
    fun launchImagePicker(fragment: Fragment, listener: OnImagePickedListener) {
        pickImageResultLauncher = fragment.registerForActivityResult(PickVisualMedia()) { uri: Uri? -> deliverUri(listener, uri) }
    }

    fun pickImage() {
        pickImageResultLauncher.launch(PickVisualMediaRequest.Builder()
            .setMediaType(PickVisualMedia.ImageOnly)
            .setOrderedSelection(true)
            .build())
    }
}
