/*
 * Holds page metadata from the network: title, keywords, description, background and display
 * flags, each possibly absent.
 */
package ru.drarerio.app.data.network.models.common

data class ApiMetaDetail(
    val pageTitle: String?,
    val metaKeywords: String?,
    val metaDescription: String?,
    val backgroundImage: String?,
    val staticPage: Boolean?,
    val isProfile: Boolean?,
    val hideAdSense: Boolean?,
    val hideComments: Boolean?,
    val isRestricted: Boolean?
)
