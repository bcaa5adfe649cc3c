/*
 * Captures the generic List of ApiProfileSetting so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.profile.ApiProfileSetting

class ProfileSettingListTypeToken : TypeToken<List<ApiProfileSetting>>()
