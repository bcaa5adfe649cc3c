/*
 * Gson type token describing List<ApiShowSummary> for deserialization.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiShowSummary

class ShowSummaryListTypeToken : TypeToken<List<ApiShowSummary>>()
