package app.network.movies

import com.google.gson.reflect.TypeToken

/**
 * Subclassing Gson's TypeToken keeps the Int type argument readable at runtime.
 */
class IntegerTypeToken : TypeToken<Int>()
