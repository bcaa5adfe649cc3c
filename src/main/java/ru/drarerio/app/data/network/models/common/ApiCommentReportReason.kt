/*
 * Holds one comment report reason as an id with its title.
 */
package ru.drarerio.app.data.network.models.common

data class ApiCommentReportReason(val id: String, val title: String)
