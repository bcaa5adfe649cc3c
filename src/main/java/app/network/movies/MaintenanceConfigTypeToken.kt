/*
 * Supplies the ApiMaintenanceRemoteConfig type to Gson for the maintenance config.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.remoteconfig.ApiMaintenanceRemoteConfig

class MaintenanceConfigTypeToken : TypeToken<ApiMaintenanceRemoteConfig>()
