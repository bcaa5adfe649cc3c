/*
 * Lists the side effects that RemindPasswordViewModel.handleSideEffect runs: loading the user,
 * requesting a reset, reporting failure.
 */
package remindpassword

import app.mvi.Action
import ru.drarerio.app.data.network.models.error.GenericError

sealed class RemindPasswordSideEffect : Action {

  data object Load : RemindPasswordSideEffect()

  data class Restore(val email: String) : RemindPasswordSideEffect()

  data class RecoveryFailed(val error: GenericError) : RemindPasswordSideEffect()
}
