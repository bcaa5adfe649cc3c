/*
 * Pairs a feature name with its non-null enabled flag.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class FeatureRemoveConfig(
    val name: String,
    val isEnabled: Boolean
)
