/*
 * Gson TypeToken subclass that records String as the type to parse.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class StringTypeToken : TypeToken<String>()
