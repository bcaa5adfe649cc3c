package app.comment.tree

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

private val averageRatingFormat = DecimalFormat("0.0", DecimalFormatSymbols(Locale.US))
private val personalRatingFormat = DecimalFormat("0.#", DecimalFormatSymbols(Locale.US))

/**
 * An average rating always shows one decimal (4 gives "4.0"); a user's own rating drops a zero
 * decimal (4 gives "4", 4.5 gives "4.5").
 */
fun formatRating(rating: Float, isPersonalRating: Boolean): String =
    if (isPersonalRating) personalRatingFormat.format(rating) else averageRatingFormat.format(rating)
