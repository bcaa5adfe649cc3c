/*
 * Lists the JSON-RPC 2.0 standard error codes. All entries share one default title resource.
 */
package ru.drarerio.app.data.network.models.error

import androidx.annotation.StringRes

enum class JsonRpcError(
    override val code: Int,
    override val message: String,
    @StringRes override val titleRes: Int = 2131952964
) : GenericError {

    PARSE_ERROR(
        code = -32700,
        message = "Parse error",
    ),

    INVALID_REQUEST(
        code = -32600,
        message = "Invalid Request"
    ),

    METHOD_NOT_FOUND(
        code = -32601,
        message = "Method not found"
    ),

    INVALID_PARAMS(
        code = -32602,
        message = "Invalid params"
    ),

    INTERNAL_ERROR(
        code = -32603,
        message = "Internal error"
    );

    companion object {

        /**
         * Scans the entries linearly. Codes outside these five, such as -32000, return null.
         */
        fun getByCodeOrNull(code: Int): JsonRpcError? = entries.find { it.code == code }
    }
}
