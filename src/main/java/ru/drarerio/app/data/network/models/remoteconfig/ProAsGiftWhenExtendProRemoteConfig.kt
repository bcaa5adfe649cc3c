/*
 * Immutable holder of two on/off flags and two day counts.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class ProAsGiftWhenExtendProRemoteConfig(
    val isEnabled: Boolean,
    val isBannerOnNewScreenEnabled: Boolean,
    val giftDays: Int,
    val daysBeforeProEnds: Int,
)
