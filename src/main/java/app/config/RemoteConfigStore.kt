package app.config

/**
 * The remote config values (Firebase Remote Config behind RemoteConfigHelper) as the app reads
 * them: a value by key, and how often they are fetched again.
 */
interface RemoteConfigStore {
    fun getString(key: String): String

    fun setFetchInterval(minimumFetchIntervalInSeconds: Long)
}
