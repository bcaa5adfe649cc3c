/*
 * Saves one settings input, either a new email or a new login, on the IO dispatcher. The input
 * variant chooses which profile API call runs, and that call's result is mapped into Output.
 */
package app.domain2

import app.env.ProfileApi
import app.result.Failure
import app.result.Success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * Use case для сохранения значений ввода, используемых в разделе настроек
 */
class SaveInputSettingInteractor(
    private val settingsRepository: ProfileApi,
) : Interactor<SaveInputSettingInteractor.InputSetting, SaveInputSettingInteractor.Output>() {
    sealed class InputSetting {
        data class Email(val newEmail: String) : InputSetting()

        data class Login(
            val newLogin: String
        ) : InputSetting()
    }

    sealed class Output {
        data object Success: Output()

        /**
         * The error is private, so code outside Failure cannot read it as a property and sees it
         * only through the generated toString, equals and hashCode.
         */
        data class Failure(
            private val error: GenericError
        ) : Output()
    }

    override val dispatcher: CoroutineDispatcher = Dispatchers.IO

    override suspend fun doWork(params: InputSetting): Output {
        // Both branches must yield a result that the second when can match as Success or Failure.
        val result = when (params) {
            is InputSetting.Email -> settingsRepository.changeEmail(params.newEmail)
            is InputSetting.Login -> settingsRepository.setLogin(params.newLogin)
        }
        return when (result) {
            is Success -> Output.Success
            is Failure -> Output.Failure(result.error)
        }
    }
}
