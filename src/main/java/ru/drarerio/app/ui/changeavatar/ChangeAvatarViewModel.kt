package ru.drarerio.app.ui.changeavatar

import androidx.lifecycle.viewModelScope
import api.ProfileApi
import app.ui.adapters.defaultAvatarUrl
import app.ui.base.BaseViewModel
import app.domain2.SaveAvatarInteractor
import app.env.FileUploadApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.result.Failure
import app.result.Result
import app.result.Success
import java.io.File

class ChangeAvatarViewModel(
    private val uploadAvatarImageRepository: FileUploadApi,
    private val saveAvatarInteractor: SaveAvatarInteractor,
    private val apiProfileRepository: ProfileApi
) : BaseViewModel() {

    val state: MutableStateFlow<ChangeAvatarState> = MutableStateFlow(ChangeAvatarState.Idle)

    /**
     * Only an Uploading state with a Remote preview becomes Success with its web path. Every other state
     * is returned unchanged, so calling this early or twice does nothing.
     */
    fun finishUpload() {
        state.update {
            when (it) {
                is ChangeAvatarState.Uploading -> {
                    when (it.preview) {
                        is ChangeAvatarState.Uploading.Preview.Remote -> {
                            ChangeAvatarState.Success(it.preview.url)
                        }
                        else -> it
                    }
                }
                else -> it
            }
        }
    }

    /**
     * Goes straight from Uploading(Local) to Success with the default avatar URL, skipping the
     * Remote preview, so finishUpload is not needed afterwards.
     */
    fun removeAvatar() = viewModelScope.launch(Dispatchers.IO) {
        state.update { ChangeAvatarState.Uploading(ChangeAvatarState.Uploading.Preview.Local) }
        when (val result = apiProfileRepository.updateSocialAvatar()) {
            is Success -> state.update {
                ChangeAvatarState.Success(
                    defaultAvatarUrl
                )
            }
            is Failure -> state.update { ChangeAvatarState.Error(result.error) }
        }
    }

    /**
     * Flow is Uploading(Local), then Uploading(Remote), then Success via finishUpload. Any failure
     * ends in Error.
     */
    fun updateAvatar(fileResponse: Result<File>, mimeType: String) = viewModelScope.launch {
        when (fileResponse) {
            is Success -> {
                val file = fileResponse.data
                // Uploading is entered only once the file is read. A failed read is rejected straight
                // from the current state.
                state.update { ChangeAvatarState.Uploading(ChangeAvatarState.Uploading.Preview.Local) }
                when (val fileServerUploadResponse = uploadAvatarImageRepository.uploadFile(file, mimeType)) {
                    is Success -> {
                        // The interactor gets the upload's hash, while its webPath is kept for
                        // display.
                        val serviceResponse = saveAvatarInteractor(
                            SaveAvatarInteractor.InputData(
                                fileServerUploadResponse.data.hash
                            )
                        )
                        when (serviceResponse) {
                            is SaveAvatarInteractor.Output.Success -> {
                                // Stops at Remote rather than Success, so finishUpload decides when
                                // the new avatar is shown.
                                state.update {
                                    ChangeAvatarState.Uploading(
                                        ChangeAvatarState.Uploading.Preview.Remote(
                                            fileServerUploadResponse.data.webPath
                                        )
                                    )
                                }
                            }
                            is SaveAvatarInteractor.Output.Failure -> {
                                state.update {
                                    ChangeAvatarState.Error(
                                        serviceResponse.error
                                    )
                                }
                            }
                        }
                    }
                    is Failure -> {
                        state.update { ChangeAvatarState.Error(fileServerUploadResponse.error) }
                    }
                }
            }
            is Failure -> state.update { ChangeAvatarState.Error(fileResponse.error) }
        }
    }
}
