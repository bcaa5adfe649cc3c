package app.content

import app.utils.UrlFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Builds media image URLs on the media host: /media/{category}/{size}/{hash[0]}/{hash[1..2]}/{hash}.
 */
object ImageUrlBuilder {
    /**
     * Null for a null or blank hash, or one too short to shard.
     */
    fun buildUrl(imageCategory: ImageCategory, size: ImageSize, imageHash: String?): String? {
        if (imageHash.isNullOrBlank() || imageHash.length < 3) return null
        return UrlFactory.buildUrlForTarget(UrlFactory.Target.MEDIA_IMAGE)
            .newBuilder()
            .addPathSegment("media")
            .addPathSegment(imageCategory.alias)
            .addPathSegment(size.alias)
            .addPathSegment(imageHash.substring(0, 1))
            .addPathSegment(imageHash.substring(1, 3))
            .addPathSegment(imageHash)
            .build()
            .toString()
    }

    fun build(imageCategory: ImageCategory, size: ImageSize, imageHash: String?): String? =
        buildUrl(imageCategory, size, imageHash)

    /**
     * An absolute URL is returned as it is; a path is resolved against the media host.
     */
    fun buildUrl(imageUrl: String): String {
        if (imageUrl.toHttpUrlOrNull() != null) return imageUrl
        return UrlFactory.buildUrlForTarget(UrlFactory.Target.MEDIA_IMAGE)
            .resolve(imageUrl)
            ?.toString()
            ?: imageUrl
    }

    /**
     * The hash of an image URL or path is its last path segment.
     */
    fun hash(imageUrl: String): String? =
        imageUrl.substringBefore('?').trimEnd('/').substringAfterLast('/').takeIf { it.isNotBlank() }
}
