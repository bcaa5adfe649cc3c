/*
 * Captures the Boolean type so Gson can deserialize a JSON boolean.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class BooleanTypeToken4 : TypeToken<Boolean>()
