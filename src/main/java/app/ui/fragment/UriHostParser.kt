/*
 * Merges query parameters into a Uri, reads parameters without throwing, takes the last two host
 * labels and converts OkHttp URLs to Uri.
 */
package app.ui.fragment

import android.net.Uri
import okhttp3.HttpUrl

fun Uri.withQueryParameters(keyValues: Map<String, String>) = when {
	keyValues.isEmpty() -> this
	else -> run {
		val availableKeys = queryParameterNames.toSet()
		val buildUpon = buildUpon().clearQuery()
		val keyValuesToAppend = keyValues.toMutableMap()
		// Existing keys keep their order and take any new value, so ?a=1&b=2 with {b=9, c=3} gives
		// ?a=1&b=9&c=3.
		availableKeys.forEach { key ->
			when {
				keyValuesToAppend.keys.contains(key) -> {
					buildUpon.appendQueryParameter(
						key, keyValuesToAppend[key]
					)
					keyValuesToAppend.remove(key)
				}
				else -> buildUpon.appendQueryParameter(
					key, queryParameterOrNull(
						key
					)
				)
			}
		}
		keyValuesToAppend.forEach { e -> buildUpon.appendQueryParameter(e.key, e.value) }
		buildUpon.build()
	}
}

/**
 * runCatching turns errors, such as those thrown for opaque URIs, into null.
 */
fun Uri?.queryParameterOrNull(key: String) =
	runCatching { this?.getQueryParameter(key) }.getOrNull()

// Last two labels of the host, or null when the host has fewer than two labels.
val Uri.rootDomain: String? get() = if(host.isNullOrBlank()) null else host?.split(".")?.let { split ->
	runCatching {
		// For m.example.org this yields example.org.
		split[split.size - 2] + "." + split[
			split.size - 1
		]
	}.getOrNull()
}

fun HttpUrl.Builder.withEmptyValue() = query("")
fun HttpUrl.toUri(): Uri = Uri.parse(toString())
