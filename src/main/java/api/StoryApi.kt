/*
 * Unlike the other APIs here, these story queries return bare values, not Result; getStoryElement
 * may return null.
 */
package api

import ru.drarerio.app.data.network.models.story.ApiStory

interface StoryApi {
  suspend fun getStoryElementIds(id: Int): List<Int>
  suspend fun getStoryElement(id: Int): ApiStory.ApiStoryElement?
  suspend fun getStoryIds(): List<Int>
  suspend fun getStories(): List<ApiStory>
}
