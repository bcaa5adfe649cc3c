/*
 * Device contract: getDeviceInfo returns nothing, and registerDevice accepts a nullable gaid and
 * token.
 */
package app.env

interface DeviceRepository {

    suspend fun getDeviceInfo()
    suspend fun registerDevice(gaid: String?, token: String?)

}
