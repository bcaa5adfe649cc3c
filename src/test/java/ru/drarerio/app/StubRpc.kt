package ru.drarerio.app

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import ru.drarerio.stubs.server.StubServer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Asks the backend replacement directly, as any seeded user, so a job test can check what the app
 * stored there. Method names follow the wire rule (PROFILE_GET is "profile.Get").
 */
class StubRpc(private val server: StubServer) {

    private fun post(path: String, contentType: String, body: String, token: String? = null): JsonObject {
        val connection = URL("http://127.0.0.1:${server.port()}$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", contentType)
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toByteArray()) }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return JsonParser.parseString(stream.reader().readText()).asJsonObject
    }

    /** An access token for [login] (a login or an e-mail) and [password], or null when refused. */
    fun token(login: String, password: String): String? {
        val form = "grant_type=password&username=${URLEncoder.encode(login, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}"
        return post("/v3/oauth/token/", "application/x-www-form-urlencoded", form)["access_token"]?.asString
    }

    /** The result of [method] called as the user signed in by [token]; null for an error answer. */
    fun call(token: String, method: String, params: String = "{}"): JsonElement? =
        post("/rpc", "application/json", """{"jsonrpc":"2.0","id":1,"method":"$method","params":$params}""", token)["result"]
}
