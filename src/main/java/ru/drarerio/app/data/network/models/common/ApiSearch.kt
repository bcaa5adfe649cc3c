package ru.drarerio.app.data.network.models.common

/**
 * Marker-интерфейс.
 */
interface ApiSearch
