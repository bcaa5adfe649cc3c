/*
 * Parcelable user record from the network that toUi turns into the domain User, replacing missing
 * values with defaults.
 */
package ru.drarerio.app.data.network.models.common

import android.os.Parcelable
import app.model.UserGender
import kotlinx.parcelize.Parcelize
import app.domain.models.User

@Parcelize
data class ApiUser(
    val login: String?,
    val avatar: String?,
    val wastedTime: Int?,
    val gender: String?,
    val isPro: Boolean?,
    val isDeleted: Boolean?,
) : Parcelable {

    /**
     * For example, null login gives "", null wastedTime gives 0, an unmatched gender alias gives
     * UNKNOWN, and isDeleted true shows a placeholder instead of the login.
     */
    fun toUi(): User = User(
        login = if (isDeleted == true) "User was deleted" else login ?: "",
        avatar = avatar,
        wastedTime = wastedTime ?: 0,
        gender = UserGender.fromApiAlias(gender) ?: UserGender.UNKNOWN,
        isPro = isPro == true,
        isDeleted = isDeleted == true,
    )
}
