/*
 * Gson type token that reads a response value as an Int.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class ServiceIntegerTypeToken : TypeToken<Int>()
