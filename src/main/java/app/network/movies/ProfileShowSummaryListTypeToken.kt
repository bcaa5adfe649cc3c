/*
 * Captures the generic List of ApiProfileShowSummary so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileShowSummary

class ProfileShowSummaryListTypeToken : TypeToken<List<ApiProfileShowSummary>>()
