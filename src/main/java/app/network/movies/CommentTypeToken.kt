/*
 * Gson type token that captures a single ApiComment, the same type as CommentItemTypeToken.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiComment

class CommentTypeToken : TypeToken<ApiComment>()
