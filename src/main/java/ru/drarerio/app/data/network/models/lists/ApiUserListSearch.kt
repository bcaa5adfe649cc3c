/*
 * Holds user list search parameters as nullable strings; NULL supplies an instance with every
 * field unset.
 */
package ru.drarerio.app.data.network.models.lists

import ru.drarerio.app.data.network.models.common.ApiSearch

data class ApiUserListSearch(val query: String?, val userListWith: String?, val sort: String?) : ApiSearch {
    companion object {
        val NULL = ApiUserListSearch(query = null, userListWith = null, sort = null)
    }
}
