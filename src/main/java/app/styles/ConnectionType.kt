package app.styles

/**
 * How the backend is reached: through the CDN hosts or directly (UrlFactory picks the host by it).
 */
enum class ConnectionType {
    CDN,
    DIRECT,
}
