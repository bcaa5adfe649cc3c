/*
 * Turns a null filters state into a newly built empty one.
 */
package app.domain.models

fun FiltersState?.orEmpty(): FiltersState {
    return this ?: FiltersState.empty
}
