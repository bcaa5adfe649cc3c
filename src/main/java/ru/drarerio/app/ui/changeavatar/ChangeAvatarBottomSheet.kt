/*
 * Lets the user replace or remove their avatar from a bottom sheet and hands the new image URL
 * back through a fragment result. A gallery pick is resolved to a file, compressed and passed with
 * its MIME type to ChangeAvatarViewModel. The view model's state flow, observed as LiveData,
 * drives renderState, which toggles the buttons and the progress container. For a remote preview,
 * renderState starts a Glide request whose success or failure calls finishUpload, so that call
 * happens only once the preview request ends. The pro flag from SettingsStore decides which
 * buttons show and is re-read on every resume.
 */
package ru.drarerio.app.ui.changeavatar

import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.asLiveData
import by.kirich1409.viewbindingdelegate.viewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import app.ui.fragment.compressImage
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.isFragmentReady
import app.ui.fragment.observeLiveData
import app.ui.fragment.showLongToast
import com.github.terrakok.cicerone.Router
import image.files.UriFileResolver
import app.utils.ImagePicker
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.BottomSheetChangeAvatarBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import app.navigation.screens.Screens
import app.network.SettingsStore

class ChangeAvatarBottomSheet : ThemedBottomSheetDialogFragment(R.layout.bottom_sheet_change_avatar) {
    private val binding by viewBinding(BottomSheetChangeAvatarBinding::bind)
    private val avatarViewModel by viewModel<ChangeAvatarViewModel>()
    private val profileViewModel by inject<SettingsStore>()

    /**
     * Created in onCreate, before onViewCreated installs the gallery button listener that calls
     * pickImage, so the lateinit field is set by the time a click can reach it.
     */
    private lateinit var imageGalleryHelper: ImagePicker

    /**
     * Set true only in the local upload preview branch; onDismiss reads it to warn that closing
     * the sheet cancels the upload.
     */
    private var isUploading: Boolean = false
    private var selectedUri: Uri? = null
    /**
     * The pending Glide request for the remote preview, kept so it can be cleared when a newer
     * preview starts or the view is destroyed.
     */
    private var previewTarget: FutureTarget<Bitmap>? = null

    private val navigator: Router get() = getGlobalRouter()

    /**
     * Resolves the type from the URL's file extension, e.g. "avatar.png" gives "image/png". The
     * platform's "image/x-ms-bmp" is rewritten to "image/bmp", and when no type is found the
     * result falls back to "image/jpeg".
     */
    private fun getMimeType(imageUrl: String): String {
        val extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        // The elvis applies to the whole when, so a null passed through the else branch also
        // becomes the jpeg default.
        return when (mimeType) {
            "image/x-ms-bmp" -> "image/bmp"
            else -> mimeType
        } ?: "image/jpeg"
    }

    /**
     * The same string serves as request key and bundle key, so a listener registered under that
     * key receives the URL.
     */
    private fun publishResult(url: String) {
        setFragmentResult(
            "arg_profile_change_avatar_result",
            bundleOf("arg_profile_change_avatar_result" to url),
        )
        dismiss()
    }

    /**
     * Idle and Error bring the controls back, Uploading hides them behind the progress container,
     * and Success hands the URL back and closes the sheet.
     */
    private fun renderState(state: ChangeAvatarState) {
        when (state) {
            is ChangeAvatarState.Idle -> {
                // In Idle the gallery button stays visible but is disabled for non-pro users, who
                // see the buy-pro button instead.
                val isEnabled = profileViewModel.isPro
                isUploading = false
                binding.containerAvatarIsChanging.isGone = true
                binding.btnBuyPro.isVisible = !isEnabled
                binding.btnChooseImageFromGallery.isVisible = true
                binding.btnRemoveAvatar.isVisible = true
                binding.btnChooseImageFromGallery.isEnabled = isEnabled
            }

            is ChangeAvatarState.Uploading -> {
                when (val preview = state.preview) {
                    ChangeAvatarState.Uploading.Preview.Local -> {
                        isUploading = true
                        binding.containerAvatarIsChanging.isVisible = true
                        binding.btnBuyPro.isGone = true
                        binding.btnChooseImageFromGallery.isGone = true
                        binding.btnRemoveAvatar.isGone = true
                    }

                    is ChangeAvatarState.Uploading.Preview.Remote -> {
                        // Cancels any earlier preview request so that only the newest one stays
                        // active.
                        previewTarget?.let { Glide.with(this).clear(it) }
                        // submit loads into a FutureTarget rather than a view, so the request is
                        // used only to fetch the bitmap and learn when loading ends.
                        previewTarget = Glide.with(this)
                            .asBitmap()
                            .load(preview.url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .listener(
                                object : RequestListener<Bitmap> {
                                    // Both callbacks return false, so Glide still handles the
                                    // result as usual. Both call finishUpload, and only when
                                    // isFragmentReady returns true, so the upload finishes whether
                                    // or not the preview loaded.
                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Bitmap>,
                                        isFirstResource: Boolean,
                                    ) = false.also { if (isFragmentReady()) avatarViewModel.finishUpload() }

                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        model: Any,
                                        target: Target<Bitmap?>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean,
                                    ) = false.also { if (isFragmentReady()) avatarViewModel.finishUpload() }
                                }
                            )
                            .submit()

                        binding.containerAvatarIsChanging.isVisible = true
                        binding.btnBuyPro.isGone = true
                        binding.btnChooseImageFromGallery.isGone = true
                        binding.btnRemoveAvatar.isGone = true
                    }
                }
            }

            is ChangeAvatarState.Success -> {
                val isEnabled = profileViewModel.isPro
                service.logVisibleAgain()
                isUploading = false
                binding.containerAvatarIsChanging.isGone = true
                binding.btnBuyPro.isVisible = !isEnabled
                // Unlike Idle, a non-pro user sees the gallery button hidden here rather than
                // disabled.
                binding.btnChooseImageFromGallery.isVisible = isEnabled
                binding.btnRemoveAvatar.isVisible = true
                publishResult(state.url)
                dismiss()
            }

            is ChangeAvatarState.Error -> {
                // Controls come back so the user can retry, and the error's title resource is
                // shown as a long toast.
                isUploading = false
                service.logFilterApplied()
                binding.containerAvatarIsChanging.isGone = true
                binding.btnBuyPro.isVisible = !profileViewModel.isPro
                binding.btnChooseImageFromGallery.isVisible = true
                binding.btnRemoveAvatar.isVisible = true
                showLongToast(state.error.titleRes)
            }
        }
    }

    private fun updateProControls(isProAvailable: Boolean) {
        binding.btnChooseImageFromGallery.isEnabled = isProAvailable
        binding.btnBuyPro.isVisible = !isProAvailable
    }

    /**
     * A null URI, or one that cannot be resolved to a file, shows the same toast and leaves the
     * selection and upload untouched.
     */
    private fun handlePickedImage(uri: Uri?) {
        if (uri == null) {
            showLongToast(2131951820)
            return
        }
        val fileOrNullFromUri = UriFileResolver.getFile(context, uri)
        if (fileOrNullFromUri == null) {
            showLongToast(2131951820)
            return
        }
        // The type comes from the original URI string, not from the compressed file.
        val mimeType = getMimeType(uri.toString())
        val compressedImage = fileOrNullFromUri.compressImage(requireContext(), 800, 800)

        selectedUri = uri
        avatarViewModel.updateAvatar(compressedImage, mimeType)
    }

    /**
     * Re-reads the pro flag on each resume, so a status that changed while the sheet was in the
     * background updates the gallery and buy-pro buttons.
     */
    override fun onResume() {
        super.onResume()
        updateProControls(profileViewModel.isPro)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.header.title.setText(2131952554)

        binding.btnBuyPro.setOnClickListener {
            navigator.navigateTo(Screens.buyProScreen(service, "change_avatar", false))
            dismiss()
        }

        binding.btnChooseImageFromGallery.setOnClickListener {
            service.logSubscribe()
            imageGalleryHelper.pickImage()
        }

        binding.btnRemoveAvatar.setOnClickListener {
            avatarViewModel.removeAvatar()
        }

        // Every state the view model emits is passed to renderState, including the current one
        // when observation starts.
        observeLiveData(avatarViewModel.state.asLiveData()) { state ->
            renderState(state)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        imageGalleryHelper = ImagePicker()
        imageGalleryHelper.launchImagePicker(
            fragment = this,
            listener =
                object : ImagePicker.OnImagePickedListener {
                    override fun onImagePicked(fileUri: Uri) {
                        handlePickedImage(fileUri)
                    }
                },
        )
    }

    /**
     * Clears the preview request before the view goes away so its listener no longer reaches
     * finishUpload afterwards.
     */
    override fun onDestroyView() {
        previewTarget?.let { Glide.with(this).clear(it) }
        previewTarget = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Only the local preview branch sets this flag, so closing during that phase shows the
        // cancelled-upload message.
        if (isUploading) {
            showLongToast(DrareRioError.UPLOAD_AVATAR_CANCELLED.titleRes)
        }
        super.onDismiss(dialog)
    }
}
