/*
 * Gson type token used to parse a response body as a Boolean.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken

class ServiceBooleanFlagToken : TypeToken<Boolean>()
