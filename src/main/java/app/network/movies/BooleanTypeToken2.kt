/*
 * Gson TypeToken subclass that records Boolean as the type to parse.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class BooleanTypeToken2 : TypeToken<Boolean>()
