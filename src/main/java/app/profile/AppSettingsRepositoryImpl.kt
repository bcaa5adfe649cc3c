package app.profile

import api.CountryApi
import app.env.AppSettingsRepository
import app.result.Failure
import app.result.Result
import app.result.Success

/**
 * Реализация репозитория для работы с настройками приложения
 * Предоставляет метод для получения языка приложения
 * и проверку, включена ли информация о рекламе
 *
 * @property apiAppSettingsRepository API-репозиторий для получения настроек приложения
 */
class AppSettingsRepositoryImpl(
    private val apiAppSettingsRepository: CountryApi
): AppSettingsRepository {
    /**
     * Получает текущий язык приложения из API
     *
     * @return Result с текущим языком или ошибкой
     */
    suspend fun getCountry(): Result<String> {
        // вызов network repository
        return apiAppSettingsRepository.fetchCountry()
    }

    /**
     * Проверяет, включена ли информация о рекламе: включена, если язык равен "ru" без учета регистра
     *
     * @return Result с флагом включения информации о рекламе
     */
    override suspend fun isAdInfoEnabled(): Result<Boolean> {
        // A failed language request returns its error as a Boolean result. A successful one yields
        // true for "ru" in any letter case, such as "RU", and false for any other value.
        return when (val result = getCountry()) {
            is Success -> Success(result.data.equals("ru", ignoreCase = true))
            is Failure -> result.cast()
        }
    }
}
