/*
 * Captures the Int type so Gson can deserialize a JSON integer.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class IntegerTypeToken2 : TypeToken<Int>()
