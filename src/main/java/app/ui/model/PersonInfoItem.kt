package app.ui.model

import app.model.UserGender

/**
 * The person card at the top of a person screen. Dates are already formatted; age is in whole
 * years, null when the birthday is unknown. photo holds image hashes, the first one is shown.
 */
data class PersonInfoItem(
    val name: String?,
    val originalName: String?,
    val gender: UserGender,
    val country: String?,
    val birthday: String?,
    val deathday: String?,
    val age: Int?,
    val photo: List<String>,
) : ListItem
