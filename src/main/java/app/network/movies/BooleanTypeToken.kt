/*
 * Gson type token that captures the plain Boolean type for deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class BooleanTypeToken : TypeToken<Boolean>()
