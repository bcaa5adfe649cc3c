/*
 * Captures the ApiPerson type so Gson can deserialize a single person.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.ApiPerson

class PersonTypeToken : TypeToken<ApiPerson>()
