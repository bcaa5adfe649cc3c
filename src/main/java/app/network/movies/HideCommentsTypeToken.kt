package app.network.movies

import com.google.gson.reflect.TypeToken

/**
 * Gson resolves this to Boolean, the same type as BooleanTypeToken.
 */
class HideCommentsTypeToken : TypeToken<Boolean>()
