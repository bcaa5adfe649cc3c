/*
 * Captures Unit as a Gson type so responses can parse to it.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class UnitFourthTypeToken : TypeToken<Unit>()
