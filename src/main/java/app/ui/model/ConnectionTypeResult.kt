package app.ui.model

import app.styles.ConnectionType
import ru.drarerio.app.data.network.models.error.GenericError

data class ConnectionTypeResult(
    val isCdnAvailable: Boolean?,
    val isDirectAvailable: Boolean?,
    val cdnResponseDuration: Fa.a_2?,
    val directResponseDuration: Fa.a_2?,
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
            // With both available, CDN wins only if both durations are known and its Fa.a_2.t
            // value is not larger, so ties go to CDN.
            isCdnAvailable == true && isDirectAvailable == true ->
                if (cdnResponseDuration != null &&
                    directResponseDuration != null &&
                    Fa.a_2.t(cdnResponseDuration.Z()) <= Fa.a_2.t(directResponseDuration.Z())
                ) ConnectionType.CDN
                else ConnectionType.DIRECT

            isCdnAvailable == true -> ConnectionType.CDN
            isDirectAvailable == true -> ConnectionType.DIRECT
            else -> ConnectionType.CDN
        }
}
