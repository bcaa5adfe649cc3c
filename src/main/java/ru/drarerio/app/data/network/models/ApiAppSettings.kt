/*
 * Network settings model whose nullable country is passed unchanged into the UI AppSettings.
 */
package ru.drarerio.app.data.network.models

import app.ui.model.AppSettings

data class ApiAppSettings(
    val country: String?
) {

    fun toUiData() = AppSettings(country)
}
