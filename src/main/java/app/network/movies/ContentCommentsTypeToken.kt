/*
 * Gson type token that captures ApiContentComments for response deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiContentComments

class ContentCommentsTypeToken : TypeToken<ApiContentComments>()
