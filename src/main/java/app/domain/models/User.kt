/*
 * Serializable user profile whose avatar hash is computed once at construction from a non-blank
 * avatar, otherwise left null.
 */
package app.domain.models

import app.content.ImageUrlBuilder

import app.model.UserGender

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name replaces the class's qualified name in the serialized form.
 */
@Serializable
@SerialName("ru.drarerio.app.domain.data.User")
data class User(
    val login: String,
    val avatar: String?,
    val wastedTime: Int,
    val gender: UserGender,
    val isPro: Boolean,
    val isDeleted: Boolean
) {
    // Derived from the avatar; serialized, but not part of equals/hashCode/toString.
    val avatarHash: String? = if (!avatar.isNullOrBlank()) ImageUrlBuilder.hash(avatar) else null
}
