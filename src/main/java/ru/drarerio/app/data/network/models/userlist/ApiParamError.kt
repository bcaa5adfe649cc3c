/*
 * Pairs an error text with the name of the parameter it concerns.
 */
package ru.drarerio.app.data.network.models.userlist

data class ApiParamError(
    val error: String,
    val param: String
)
