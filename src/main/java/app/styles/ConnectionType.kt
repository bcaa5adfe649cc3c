package app.styles

/**
 * How the backend is reached: through the CDN hosts or directly (UrlFactory picks the host by it).
 */
enum class ConnectionType {
    CDN,
    DIRECT,
    ;

    /** Lower-case name, as shown in the app version row ("cdn", "direct"). */
    fun label(): String = name.lowercase()
}
