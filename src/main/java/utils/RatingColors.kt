package utils

import ru.drarerio.app.R

/**
 * Colour resource for a rating on the 10-point scale: none for no rating (0), then low, middle
 * and high bands.
 */
fun ratingColorRes(rating: Float): Int? = when {
    rating <= 0f -> null
    rating < 5f -> R.color.candy_rating_error
    rating < 7f -> R.color.rating_color_default
    else -> R.color.mo_green
}
