/*
 * Gson type token that captures ApiCommentRatingData for response deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiCommentRatingData

class CommentRatingDataTypeToken : TypeToken<ApiCommentRatingData>()
