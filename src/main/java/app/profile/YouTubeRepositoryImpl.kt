package app.profile

import api.YouTubeVideoApi
import app.env.VideoApi
import app.mapper.YouTubeVideoInfoMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap
import app.result.Failure
import app.result.Result
import app.result.Success
import ru.drarerio.app.data.network.models.error.YouTubeError
import app.ui.model.UiYouTubeVideoInfo

/**
 * Реализация репозитория для работы с YouTube видео
 * Предоставляет методы для получения информации о видео
 * и приватный метод для кеширования полученных данных
 *
 * @property apiYouTubeRepository API-репозиторий для получения информации о видео
 * @property videoInfoMapper Класс для маппинга информации видео в UI-модель
 * @property videoInfoCache Кеш для хранения уже загруженной информации о видео
 */
class YouTubeRepositoryImpl(
    private val apiYouTubeRepository: YouTubeVideoApi,
    private val videoInfoMapper: YouTubeVideoInfoMapper,
) : VideoApi {
    /**
     * Keyed by the exact URL string, so differently written links to the same video are cached
     * separately. Entries are never removed.
     */
    private val videoInfoCache = ConcurrentHashMap<String, UiYouTubeVideoInfo>()

    /**
     * Добавляет информацию о видео в кеш и возвращает результат
     *
     * @param videoUrl URL видео для использования в качестве ключа кеша
     * @param videoInfo Информация о видео для сохранения
     * @return Result с информацией о видео
     */
    private fun cacheVideoInfo(videoUrl: String, videoInfo: UiYouTubeVideoInfo): Result<UiYouTubeVideoInfo> {
        videoInfoCache[videoUrl] = videoInfo
        return Success(videoInfo)
    }

    /**
     * Получает информацию о видео по URL
     * Если данные в кеше, возвращает из кеша
     * В противном случае запрашивает с сервера
     * Кеширует полученные данные; при ошибке, кроме отсутствия интернета, кеширует пустую информацию
     *
     * @param url URL видео на YouTube
     * @return Result с UiYouTubeVideoInfo моделью
     */
    override suspend fun getVideoByUrl(url: String): Result<UiYouTubeVideoInfo> {
        // Проверяем кеш
        videoInfoCache[url]?.let { cachedInfo ->
            return Success(cachedInfo)
        }

        // Получаем из API
        return when (val result = apiYouTubeRepository.fetchYouTubeVideoInfo(url)) {
            is Success -> cacheVideoInfo(url, videoInfoMapper.map(result.data))
            // При ошибке (кроме отсутствия интернета) кешируем пустую информацию
            is Failure -> {
                // A missing connection is not cached, so the same URL is requested again on the
                // next call.
                if (result.error == YouTubeError.NO_INTERNET_CONNECTION) {
                    Failure(result.error)
                } else {
                    // Any other error is stored as an all-null info and returned as Success, so
                    // that URL is not requested again while this instance lives.
                    cacheVideoInfo(url, UiYouTubeVideoInfo(null, null, null, null, null))
                }
            }
        }
    }

    /**
     * Получает информацию о нескольких видео по их URL
     * Если все запросы выполнены успешно, возвращает список информации о видео
     * При ошибке хотя бы одного запроса, возвращает первую ошибку
     * Фильтрует пустые результаты из итогового списка
     *
     * @param videoUrls Список URL видео на YouTube
     * @return Result со списком UiYouTubeVideoInfo моделей
     */
    override suspend fun getVideosByUrls(videoUrls: List<String>): Result<List<UiYouTubeVideoInfo>> {
        // Запросы выполняются параллельно через async и ожидаются через awaitAll
        return withContext(Dispatchers.IO) {
            if (videoUrls.isEmpty()) {
                Success(emptyList<UiYouTubeVideoInfo>())
            }

            // Получаем данные для каждого URL и проверяем все результаты
            val results = videoUrls.map { url ->
                async {
                    // Each URL runs in its own coroutine; awaitAll keeps the results in the same
                    // order as videoUrls.
                    getVideoByUrl(url)
                }
            }.awaitAll()

            // Проверяем результаты
            if (results.any { it is Failure<*> }) {
                // Because getVideoByUrl turns other errors into Success, a Failure here comes only
                // from a missing connection. The first one in input order is returned.
                val firstFailure = results.first { it is Failure<*> } as Failure<*>
                Failure(firstFailure.error)
            } else {
                // Output keeps input order minus entries whose isEmptyPreview is true, so the list
                // can be shorter than videoUrls.
                Success(results
                    .mapNotNull { (it as Success<UiYouTubeVideoInfo>).data.takeIf { info -> !info.isEmptyPreview }}
                )
            }
        }
    }
}
