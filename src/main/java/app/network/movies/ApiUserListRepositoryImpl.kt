package app.network.movies

import app.result.Failure
import app.result.Result
import app.result.Success
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.data.network.models.shows.ApiFilter
import ru.drarerio.app.data.network.models.userlist.ApiUserList
import ru.drarerio.app.data.network.models.userlist.ApiUserListForItem
import ru.drarerio.app.data.network.models.userlist.ApiUserListSummary

class ApiUserListRepositoryImpl {
    /**
     * Orders keys by their mapped values; a key absent from the map compares as null, so the
     * comparator must accept null.
     */
    private class MapValueComparator constructor(
            private val comparator: Comparator<in Int?>,
            private val map: Map<Int, Int>
    ) : Comparator<Int> {

        override fun compare(first: Int, second: Int): Int {
            val firstValue = map[first]
            val secondValue = map[second]
            return comparator.compare(firstValue, secondValue)
        }
    }

    private suspend fun updateUserListCoroutine(id: Int, value: Boolean) {
        updateUserList(id, value, false)
    }

    private suspend fun getListById(
            forcePub: Boolean?,
            listId: Int,
            page: Boolean
    ): Result<ApiUserList> = coroutineScope {
        // Unless private is forced, the public list is requested; when neither is forced, both
        // requests run at once and coroutineScope waits for both, even if only the public result
        // is used.
        val pub = if (forcePub != true) async {
            publicList(listId, page)
        } else null

        val priv = if (forcePub != false) async {
            privateList(listId, page)
        } else null

        // Without a forced choice, the private list is used when the public one is private or missing
        if (forcePub == true) priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        else if (forcePub == false) pub?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        else return@coroutineScope when (val r = pub?.await()) {
            is Success -> r
            is Failure -> when (r.error) {
                // A private or missing public list falls back to the private request; other public
                // errors are returned unchanged.
                DrareRioError.LIST_IS_PRIVATE, DrareRioError.LIST_NOT_FOUND -> priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
                else -> r
            }
            null -> priv?.await() ?: Failure(DrareRioError.UNKNOWN_ERROR)
        }
    }

    /**
     * Same ordering as MapValueComparator, keyed by summary id.
     */
    private class UserListSummaryIdComparator constructor(
            private val comparator: Comparator<in Int?>,
            private val map: Map<Int, Int>
    ) : Comparator<ApiUserListSummary> {

        override fun compare(first: ApiUserListSummary, second: ApiUserListSummary): Int {
            val firstValue = map[first.id]
            val secondValue = map[second.id]
            return comparator.compare(firstValue, secondValue)
        }
    }
}

/**
 * Subclassing keeps the generic type argument at runtime for Gson, which erasure would otherwise
 * drop.
 */
private class ApiUserListSummaryListTypeToken : TypeToken<List<ApiUserListSummary>>()

private class ApiUserListForItemListTypeToken : TypeToken<List<ApiUserListForItem>>()

private class ApiUserListTypeToken : TypeToken<ApiUserList>()

private class ApiUserListForItemTypeToken : TypeToken<ApiUserListForItem>()

private class IntegerTypeToken : TypeToken<Int>()

private class ApiFilterListTypeToken : TypeToken<List<ApiFilter>>()

private class BooleanTypeToken : TypeToken<Boolean>()
