/*
 * Preserves List<ApiShowFromCatalog> as a generic type for Gson parsing.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiShowFromCatalog

class ShowFromCatalogListTypeToken : TypeToken<List<ApiShowFromCatalog>>()
