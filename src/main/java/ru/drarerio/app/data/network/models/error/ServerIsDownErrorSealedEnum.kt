/*
 * Implements the SealedEnum contract for ServerIsDownError by listing its sixteen subtypes, giving
 * each a fixed position, a prefixed string name and a reverse lookup from that name. The values
 * list, the ordinalOf numbers and the valueOf table all follow one order, so values[ordinalOf(x)]
 * returns x and valueOf(nameOf(x)) returns x. Adding, removing or reordering a subtype means
 * editing all four members together, or these round trips break.
 */
package ru.drarerio.app.data.network.models.error

import com.livefront.sealedenum.SealedEnum

/**
 * As an object it is one shared instance, and its only state is the lazily built list.
 */
public object ServerIsDownErrorSealedEnum : SealedEnum<ServerIsDownError> {
  /**
   * The list is built on first read; PUBLICATION mode lets racing threads each run the
   * initializer, but every reader ends up with the one list that was stored first.
   */
  public override val values: List<ServerIsDownError> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
    listOf(
      ServerIsDownError.BAD_GATEWAY,
      ServerIsDownError.SERVICE_UNAVAILABLE,
      ServerIsDownError.WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR,
      ServerIsDownError.WEB_SERVER_IS_DOWN,
      ServerIsDownError.CONNECTION_TIMED_OUT,
      ServerIsDownError.ORIGIN_IS_UNREACHABLE,
      ServerIsDownError.A_TIMEOUT_OCCURED,
      ServerIsDownError.SSL_HANDSHAKE_FAILED,
      ServerIsDownError.INVALID_SSL_CERTIFICATE,
      ServerIsDownError.RAILGUN_ERROR,
      ServerIsDownError.UNKNOWN_ERROR_530,
      ServerIsDownError.SSL_ERROR,
      ServerIsDownError.UNKNOWN_SERVER_ERROR,
      ServerIsDownError.CONNECTION_TIMEOUT,
      ServerIsDownError.CONNECTION_ERROR,
      ServerIsDownError.UNKNOWN_HOST_ERROR,
    )
  }

  /**
   * The when has no else branch, so it compiles only while it covers every subtype; each name is
   * the subtype name prefixed with ServerIsDownError_, which is the exact string valueOf expects
   * back.
   */
  override fun nameOf(obj: ServerIsDownError): String =
    when (obj) {
      is ServerIsDownError.BAD_GATEWAY -> "ServerIsDownError_BAD_GATEWAY"
      is ServerIsDownError.SERVICE_UNAVAILABLE -> "ServerIsDownError_SERVICE_UNAVAILABLE"
      is ServerIsDownError.WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR -> "ServerIsDownError_WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR"
      is ServerIsDownError.WEB_SERVER_IS_DOWN -> "ServerIsDownError_WEB_SERVER_IS_DOWN"
      is ServerIsDownError.CONNECTION_TIMED_OUT -> "ServerIsDownError_CONNECTION_TIMED_OUT"
      is ServerIsDownError.ORIGIN_IS_UNREACHABLE -> "ServerIsDownError_ORIGIN_IS_UNREACHABLE"
      is ServerIsDownError.A_TIMEOUT_OCCURED -> "ServerIsDownError_A_TIMEOUT_OCCURED"
      is ServerIsDownError.SSL_HANDSHAKE_FAILED -> "ServerIsDownError_SSL_HANDSHAKE_FAILED"
      is ServerIsDownError.INVALID_SSL_CERTIFICATE -> "ServerIsDownError_INVALID_SSL_CERTIFICATE"
      is ServerIsDownError.RAILGUN_ERROR -> "ServerIsDownError_RAILGUN_ERROR"
      is ServerIsDownError.UNKNOWN_ERROR_530 -> "ServerIsDownError_UNKNOWN_ERROR_530"
      is ServerIsDownError.SSL_ERROR -> "ServerIsDownError_SSL_ERROR"
      is ServerIsDownError.UNKNOWN_SERVER_ERROR -> "ServerIsDownError_UNKNOWN_SERVER_ERROR"
      is ServerIsDownError.CONNECTION_TIMEOUT -> "ServerIsDownError_CONNECTION_TIMEOUT"
      is ServerIsDownError.CONNECTION_ERROR -> "ServerIsDownError_CONNECTION_ERROR"
      is ServerIsDownError.UNKNOWN_HOST_ERROR -> "ServerIsDownError_UNKNOWN_HOST_ERROR"
    }

  /**
   * Numbers run from 0 to 15 with no gaps and match indices in values; for example SSL_ERROR maps
   * to 11, and values[11] is SSL_ERROR.
   */
  override fun ordinalOf(obj: ServerIsDownError): Int =
    when (obj) {
      is ServerIsDownError.BAD_GATEWAY -> 0
      is ServerIsDownError.SERVICE_UNAVAILABLE -> 1
      is ServerIsDownError.WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR -> 2
      is ServerIsDownError.WEB_SERVER_IS_DOWN -> 3
      is ServerIsDownError.CONNECTION_TIMED_OUT -> 4
      is ServerIsDownError.ORIGIN_IS_UNREACHABLE -> 5
      is ServerIsDownError.A_TIMEOUT_OCCURED -> 6
      is ServerIsDownError.SSL_HANDSHAKE_FAILED -> 7
      is ServerIsDownError.INVALID_SSL_CERTIFICATE -> 8
      is ServerIsDownError.RAILGUN_ERROR -> 9
      is ServerIsDownError.UNKNOWN_ERROR_530 -> 10
      is ServerIsDownError.SSL_ERROR -> 11
      is ServerIsDownError.UNKNOWN_SERVER_ERROR -> 12
      is ServerIsDownError.CONNECTION_TIMEOUT -> 13
      is ServerIsDownError.CONNECTION_ERROR -> 14
      is ServerIsDownError.UNKNOWN_HOST_ERROR -> 15
    }

  /**
   * Matching is exact and case-sensitive, so only the prefixed names are accepted; a bare
   * "BAD_GATEWAY" or a lowercase name falls to the else branch and throws IllegalArgumentException
   * naming the input.
   */
  override fun valueOf(name: String): ServerIsDownError =
    when (name) {
      "ServerIsDownError_BAD_GATEWAY" -> ServerIsDownError.BAD_GATEWAY
      "ServerIsDownError_SERVICE_UNAVAILABLE" -> ServerIsDownError.SERVICE_UNAVAILABLE
      "ServerIsDownError_WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR" -> ServerIsDownError.WEB_SERVER_RETURNED_AN_UNKNOWN_ERROR
      "ServerIsDownError_WEB_SERVER_IS_DOWN" -> ServerIsDownError.WEB_SERVER_IS_DOWN
      "ServerIsDownError_CONNECTION_TIMED_OUT" -> ServerIsDownError.CONNECTION_TIMED_OUT
      "ServerIsDownError_ORIGIN_IS_UNREACHABLE" -> ServerIsDownError.ORIGIN_IS_UNREACHABLE
      "ServerIsDownError_A_TIMEOUT_OCCURED" -> ServerIsDownError.A_TIMEOUT_OCCURED
      "ServerIsDownError_SSL_HANDSHAKE_FAILED" -> ServerIsDownError.SSL_HANDSHAKE_FAILED
      "ServerIsDownError_INVALID_SSL_CERTIFICATE" -> ServerIsDownError.INVALID_SSL_CERTIFICATE
      "ServerIsDownError_RAILGUN_ERROR" -> ServerIsDownError.RAILGUN_ERROR
      "ServerIsDownError_UNKNOWN_ERROR_530" -> ServerIsDownError.UNKNOWN_ERROR_530
      "ServerIsDownError_SSL_ERROR" -> ServerIsDownError.SSL_ERROR
      "ServerIsDownError_UNKNOWN_SERVER_ERROR" -> ServerIsDownError.UNKNOWN_SERVER_ERROR
      "ServerIsDownError_CONNECTION_TIMEOUT" -> ServerIsDownError.CONNECTION_TIMEOUT
      "ServerIsDownError_CONNECTION_ERROR" -> ServerIsDownError.CONNECTION_ERROR
      "ServerIsDownError_UNKNOWN_HOST_ERROR" -> ServerIsDownError.UNKNOWN_HOST_ERROR
      else -> throw IllegalArgumentException("No sealed enum constant $name")
    }
}
