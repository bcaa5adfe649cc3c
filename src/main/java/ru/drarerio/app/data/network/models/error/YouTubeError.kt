/*
 * Lists four YouTube failures, each with a numeric code, a message and a title resource id that
 * fill in the GenericError properties.
 */
package ru.drarerio.app.data.network.models.error

public enum class YouTubeError(
  public override val code: Int,
  public override val message: String,
  public override val titleRes: Int,
) : GenericError {
  NO_INTERNET_CONNECTION(103, "No Internet connection", 2131952513),
  UNKNOWN_ERROR(500, "Unknown error", 2131952964),
  VIDEO_NOT_FOUND(404, "Video not found", 2131952991),
  VIDEO_IS_UNAVAILABLE(403, "This video is unavailable", 2131952991),
}
