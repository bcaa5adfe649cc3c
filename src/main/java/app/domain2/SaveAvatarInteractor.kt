/*
 * Sets the profile avatar from the image hash given in InputData, running on the IO dispatcher.
 * The repository's result becomes either a Success with no data or a Failure carrying its
 * GenericError.
 */
package app.domain2

import app.env.ProfileApi
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

class SaveAvatarInteractor(
    private val settingsRepository: ProfileApi,
) : Interactor<SaveAvatarInteractor.InputData, SaveAvatarInteractor.Output>() {
    data class InputData(
        val uploadedImageHash: String
    )

    sealed class Output {
        /**
         * Success carries no data, so it is a single data object.
         */
        data object Success: Output()
        data class Failure(val error: GenericError) : Output()
    }

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputData): Output {
        val result = settingsRepository.updateAvatarFromFile(params.uploadedImageHash)
        return when (result) {
            is Success -> Output.Success
            is Failure -> Output.Failure(result.error)
        }
    }
}
