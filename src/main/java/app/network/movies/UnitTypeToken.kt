/*
 * Gson TypeToken subclass capturing Unit as a type for response parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class UnitTypeToken : TypeToken<Unit>()
