package app.api

import retrofit2.http.GET
import retrofit2.http.Query
import ru.drarerio.app.data.network.models.common.ApiYouTubeVideoInfo

/**
 * YouTube's oEmbed endpoint: title, author and thumbnail of a video by its URL.
 */
interface YouTubeApi {
    @GET("oembed")
    suspend fun getYouTubeVideoInfoByOembed(
        @Query("url") url: String,
        @Query("format") format: String = "json",
    ): ApiYouTubeVideoInfo
}
