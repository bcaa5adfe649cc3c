package app.ui.model

import app.styles.ConnectionType
import kotlin.time.Duration
import ru.drarerio.app.data.network.models.error.GenericError

data class ConnectionTypeResult(
    val isCdnAvailable: Boolean?,
    val isDirectAvailable: Boolean?,
    val cdnResponseDuration: Duration?,
    val directResponseDuration: Duration?,
    val cdnResponseError: GenericError?,
    val directResponseError: GenericError?,
) {

    /**
     * Non-null only when both errors are equal and non-null.
     */
    private val commonError: GenericError? =
        // одинаковы, вернуть один объект
        if (cdnResponseError == directResponseError) cdnResponseError else null

    /**
     * A null flag counts as unavailable.
     */
    val anyAvailable: Boolean =
        isCdnAvailable == true || isDirectAvailable == true

    val connectionType: ConnectionType =
        when {
            // With both available, CDN wins only if both durations are known and its duration
            // is not longer, so ties go to CDN.
            isCdnAvailable == true && isDirectAvailable == true ->
                if (cdnResponseDuration != null &&
                    directResponseDuration != null &&
                    cdnResponseDuration <= directResponseDuration
                ) ConnectionType.CDN
                else ConnectionType.DIRECT

            isCdnAvailable == true -> ConnectionType.CDN
            isDirectAvailable == true -> ConnectionType.DIRECT
            else -> ConnectionType.CDN
        }
}
