package app.api

import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import ru.drarerio.app.data.network.models.common.ApiAuthorizationEntity
import ru.drarerio.app.data.network.models.common.ApiRequest
import ru.drarerio.app.data.network.models.common.ApiResponse
import ru.drarerio.app.data.network.models.common.ApiUploadAvatarImageResponse
import ru.drarerio.app.data.network.models.common.ApiUploadCommentImageResponse

/**
 * The backend's HTTP endpoints (Retrofit; paths relative to the API host, see
 * NetworkModule.createRetrofit): JSON-RPC single calls and batches, the analytics endpoint, the
 * two connection probes, the multipart uploads and the OAuth2 token endpoint. The call sites use
 * several names for the same endpoint; each name is declared here as it is called.
 */
interface DrareRioAuthApi {

    @POST("rpc")
    suspend fun getAsync(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc")
    suspend fun execute(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc")
    suspend fun call(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc")
    suspend fun getAsyncBatch(@Body body: List<ApiRequest>): Response<List<ApiResponse>>

    @POST("rpc/analytics")
    suspend fun trackAnalyticsEvent(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/analytics")
    suspend fun trackUserEvent(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/analytics")
    suspend fun trackUserEventAsync(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/analytics")
    suspend fun trackAnalyticsEvents(@Body body: List<ApiRequest>): Response<List<ApiResponse>>

    @POST("rpc/probe")
    suspend fun getNewsCount(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/probe")
    suspend fun getNewsCountAsync(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/probe-cdn")
    suspend fun getNewsCountByCdn(@Body body: ApiRequest): Response<ApiResponse>

    @POST("rpc/probe-cdn")
    suspend fun getNewsCountByCdnAsync(@Body body: ApiRequest): Response<ApiResponse>

    /** [file] is the part "Filedata". */
    @Multipart
    @POST("upload/avatar")
    suspend fun uploadAvatar(@Part file: MultipartBody.Part): Response<ApiUploadAvatarImageResponse>

    /** [file] is the part "Filedata". */
    @Multipart
    @POST("upload/comment-image")
    suspend fun uploadCommentImage(@Part file: MultipartBody.Part): Response<ApiUploadCommentImageResponse>

    /** Social sign-in: exchanges the code the authorize endpoint redirected with. */
    @FormUrlEncoded
    @POST("v3/oauth/token/")
    suspend fun oauth(
        @Field("code") oAuthCode: String,
        @Field("grant_type") grantType: String = "authorization_code",
        @Field("client_id") clientId: String = CLIENT_ID,
    ): Response<ApiAuthorizationEntity>

    /** Sign-in with login (or e-mail) and password. */
    @FormUrlEncoded
    @POST("v3/oauth/token/")
    suspend fun login(
        @Field("username") login: String,
        @Field("password") password: String,
        @Field("grant_type") grantType: String = "password",
        @Field("client_id") clientId: String = CLIENT_ID,
    ): Response<ApiAuthorizationEntity>

    /** New tokens for a refresh token; [grantType] is "refresh_token". */
    @FormUrlEncoded
    @POST("v3/oauth/token/")
    suspend fun login(
        @Field("refresh_token") refreshToken: String,
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String = CLIENT_ID,
    ): Response<ApiAuthorizationEntity>

    companion object {
        /** The client id AuthorizationConfig registers with the authorize endpoint. */
        const val CLIENT_ID = "YOUR_CLIENT_ID"
    }
}
