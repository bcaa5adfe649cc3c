/*
 * Connection kinds; private, so visible only inside this file.
 */
package app.utils

private enum class NetworkType {
    NONE, MOBILE, WIFI, VPN, ETHERNET, BLUETOOTH
}
