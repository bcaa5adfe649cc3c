/*
 * Gson TypeToken subclass capturing Boolean as a runtime type for deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class BooleanAltTypeToken : TypeToken<Boolean>()
