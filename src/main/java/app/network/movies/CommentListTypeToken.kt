/*
 * Gson type token that keeps the List<ApiComment> element type for deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiComment

class CommentListTypeToken : TypeToken<List<ApiComment>>()
