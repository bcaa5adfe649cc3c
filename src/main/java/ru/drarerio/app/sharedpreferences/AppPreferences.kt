package ru.drarerio.app.sharedpreferences

import app.analytics.FileLogger
import collections.MapUtils
import country.Country
import java.util.Calendar
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import app.model.ContentLanguage
import app.model.InterfaceLanguage
import util.minusDays

sealed interface AppPreferences<T> {
	fun buildKey(applicationId: String): String
	val name: String
	fun getDefaultValue(): T
	fun isResettable(): Boolean

	// region counter
	data object ACCOUNT_APP_VERSION_CODE : IntAppPreferences {
		override val name: String
			get() = "ACCOUNT_APP_VERSION_CODE"
		override fun getDefaultValue(): Int = 0
		override fun isResettable(): Boolean = false
	}
	// endregion counter

	// region user

	data object ACCOUNT_IS_AUTHORIZED : BooleanAppPreferences {
		override val name: String
			get() = "ACCOUNT_IS_AUTHORIZED"

		override fun getDefaultValue(): Boolean = false
	}

	data object ACCOUNT_COUNTRY : JsonAppPreferences<Country>(serializer = Country.serializer()) {
		override val name: String
			get() = "ACCOUNT_COUNTRY"

		override fun getDefaultValue(): Country? = null

		/**
		 * A null string or any decoding failure, including a thrown Error, is logged and yields
		 * null instead of an exception.
		 */
		override fun fromJson(serializer: KSerializer<Country>, jsonString: String?): Country? {
			var result: Country? = null
			if (jsonString != null) {
				try {
					result = Json.decodeFromString(serializer, jsonString)
				} catch (e: Throwable) {
					FileLogger.logError("KOTLINX_SERIALIZATION_FROM_JSON", "", e)
				}
			}
			return result
		}

		/**
		 * Encoding failures are logged and become null instead of propagating.
		 */
		override fun toJson(serializer: KSerializer<Country>, value: Country): String? =
			try {
				Json.encodeToString(serializer, value)
			} catch (e: Throwable) {
				FileLogger.logError("KOTLINX_SERIALIZATION_TO_JSON", "", e)
				null
			}
	}

	// endregion user

	// region display
	data object ACCOUNT_DISPLAY_BADGE_UNWATCHED : BooleanAppPreferences {
		override val name: String
			get() = "ACCOUNT_DISPLAY_BADGE_UNWATCHED"

		override fun getDefaultValue(): Boolean = true
	}

	data object ACCOUNT_FIRST_SCREEN : IntAppPreferences {
		override val name: String
			get() = "ACCOUNT_FIRST_SCREEN"

		override fun getDefaultValue(): Int = 0
	}

	data object ACCOUNT_ARTICLES_LANGUAGE : SimpleAppPreferences<InterfaceLanguage> {
		override val name: String
			get() = "ACCOUNT_ARTICLES_LANGUAGE"

		override fun getDefaultValue(): InterfaceLanguage = InterfaceLanguage.DEFAULT

		override fun parse(value: String): InterfaceLanguage = InterfaceLanguage.parse(value)

		/**
		 * A null language serializes to null rather than to a code.
		 */
		override fun serialize(value: InterfaceLanguage?): String? = value?.code
	}

	data object ACCOUNT_COMMENTS_LANGUAGE : SimpleAppPreferences<ContentLanguage?> {
		override val name: String
			get() = "ACCOUNT_COMMENTS_LANGUAGE"

		override fun getDefaultValue(): ContentLanguage? = null

		override fun parse(value: String): ContentLanguage? = ContentLanguage.parse(value)

		override fun serialize(value: ContentLanguage?): String? = value?.code
	}
	// endregion

	data object ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES : StringDoubleMapAppPreferences() {
		override val name: String
			get() = "ACCOUNT_BANNER_CLOSED_NUMBER_OF_TIMES"
		override val defaultMap: Map<String, Double> = MapUtils.emptyMap()
	}

	data object ACCOUNT_BANNER_CLOSE_TIME : StringDoubleMapAppPreferences() {
		override val name: String
			get() = "ACCOUNT_BANNER_CLOSE_TIME"
		override val defaultMap: Map<String, Double> = MapUtils.emptyMap()
	}

	data object ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME : CalendarAppPreferences {
		/**
		 * Computed once, when this object is first used, so the default stays one day before that
		 * moment for the rest of the process. Every call returns the same Calendar instance, so
		 * changing a returned default changes later defaults too.
		 */
		private val default: Calendar = Calendar.getInstance().minusDays(1)
		override fun getDefaultValue(): Calendar = default
		override val name: String
			get() = "ACCOUNT_BANNER_PRO_AS_GIFT_CLOSE_TIME"
	}

	data object ACCOUNT_INSTALL_TIME : CalendarAppPreferences {
		/**
		 * Captured once on first use of this object, not on each call, so repeated reads agree on
		 * one install moment; all callers share this instance.
		 */
		private val default: Calendar = Calendar.getInstance()
		override fun getDefaultValue(): Calendar = default
		override fun isResettable(): Boolean = false
		override val name: String
			get() = "ACCOUNT_INSTALL_TIME"
	}

	data object ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2 : CalendarAppPreferences {
		/**
		 * Also a single shared instance, holding the time of first use rather than the time of
		 * each read.
		 */
		private val default: Calendar = Calendar.getInstance()
		override fun getDefaultValue(): Calendar = default
		override fun isResettable(): Boolean = false
		override val name: String
			get() = "ACCOUNT_IN_APP_REVIEW_LAST_TIME_V2"
	}

	companion object
}
