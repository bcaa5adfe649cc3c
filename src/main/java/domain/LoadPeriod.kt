package domain

/**
 * Which 30-day windows a new-titles load fetches: the one starting today, the one ending today,
 * or both.
 */
enum class LoadPeriod {
    PREVIOUS,
    CURRENT,
    CURRENT_AND_PREVIOUS,
}
