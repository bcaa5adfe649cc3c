/*
 * Models a load as a sealed result: Success with data and a LoadMode, Loading with optional data,
 * or Error. successData yields the data only for Success and null otherwise.
 */
package state

import ru.drarerio.app.data.network.models.error.GenericError

public sealed class Resource<out T> {
    public data class Success<T>(val data: T, val type: LoadMode = LoadMode.DEFAULT) : Resource<T>()

    public enum class LoadMode {
        DEFAULT, NEW_SEARCH_QUERY
    }

    public data class Loading<T>(val isSwipeToRefresh: Boolean, val data: T?) : Resource<T>()

    public data class Error(val isReloadable:Boolean, val error:GenericError?) : Resource<Nothing>() {

    };

    public val successData: T? get() = (this as? Success<T>)?.data
}
