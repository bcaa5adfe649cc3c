/*
 * Gson type token whose target type is a single Boolean value.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class ShowBooleanTypeToken : TypeToken<Boolean>()
