/*
 * Per-screen banner settings, all non-null: enable flag, frequency multiplier, day limit.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class BannerProFeatureRemoteConfig(
    val screen: String,
    val isEnabled: Boolean,
    val frequencyMultiplier: Int,
    val maxLimitDays: Int
)
