package ru.drarerio.app.ui.changeavatar

import androidx.lifecycle.viewModelScope
import api.ProfileApi
import avatar.defaultAvatarUrl
import app.ui.base.BaseViewModel
import app.domain2.SaveAvatarInteractor
import app.env.FileUploadApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import result.Failure
import result.Result
import result.Success
import java.io.File

class ChangeAvatarViewModel(
    private val uploadAvatarImageRepository: FileUploadApi,
    private val saveAvatarInteractor: SaveAvatarInteractor,
    private val apiProfileRepository: ProfileApi
) : BaseViewModel() {

    val state: MutableStateFlow<MainNewViewModel> = MutableStateFlow(MainNewViewModel.Idle)

    /**
     * Only a Saving state in the Uploaded phase becomes Done with its web path. Every other state
     * is returned unchanged, so calling this early or twice does nothing.
     */
    fun finishUpload() {
        state.update {
            when (it) {
                is MainNewViewModel.Saving -> {
                    when (it.phase) {
                        is MainNewViewModel.Saving.Phase.Uploaded -> {
                            MainNewViewModel.Done(it.phase.webPath)
                        }
                        else -> it
                    }
                }
                else -> it
            }
        }
    }

    /**
     * Goes straight from Saving(Uploading) to Done with the default avatar URL, skipping the
     * Uploaded phase, so finishUpload is not needed afterwards.
     */
    fun removeAvatar() = viewModelScope.launch(Dispatchers.IO) {
        state.update { MainNewViewModel.Saving(MainNewViewModel.Saving.Phase.Uploading) }
        when (val result = apiProfileRepository.setPrivacyMode("none")) {
            is Success -> state.update {
                MainNewViewModel.Done(
                    defaultAvatarUrl()
                )
            }
            is Failure -> state.update { MainNewViewModel.RejectedRecommendation(result.error) }
        }
    }

    /**
     * Flow is Saving(Uploading), then Saving(Uploaded), then Done via finishUpload. Any failure
     * ends in RejectedRecommendation.
     */
    fun updateAvatar(fileResponse: Result<File>, mimeType: String) = viewModelScope.launch {
        when (fileResponse) {
            is Success -> {
                val file = fileResponse.data
                // Saving is entered only once the file is read. A failed read is rejected straight
                // from the current state.
                state.update { MainNewViewModel.Saving(MainNewViewModel.Saving.Phase.Uploading) }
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
                                // Stops at Uploaded rather than Done, so finishUpload decides when
                                // the new avatar is shown.
                                state.update {
                                    MainNewViewModel.Saving(
                                        MainNewViewModel.Saving.Phase.Uploaded(
                                            fileServerUploadResponse.data.webPath
                                        )
                                    )
                                }
                            }
                            is SaveAvatarInteractor.Output.Failure -> {
                                state.update {
                                    MainNewViewModel.RejectedRecommendation(
                                        serviceResponse.error
                                    )
                                }
                            }
                        }
                    }
                    is Failure -> {
                        state.update { MainNewViewModel.RejectedRecommendation(fileServerUploadResponse.error) }
                    }
                }
            }
            is Failure -> state.update { MainNewViewModel.RejectedRecommendation(fileResponse.error) }
        }
    }
}
