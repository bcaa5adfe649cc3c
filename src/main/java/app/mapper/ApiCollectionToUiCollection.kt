package app.mapper

import app.ui.model.UiCollection
import ru.drarerio.app.data.network.models.ApiCollection

class ApiCollectionToUiCollection : Mapper<ApiCollection, UiCollection> {

    override suspend fun map(from: ApiCollection): UiCollection {
        // A missing id becomes 0 and missing texts become empty. Missing movies give an empty
        // list, and shows always starts empty here.
        return UiCollection(
            id = from.id ?: 0,
            name = from.name.orEmpty(),
            description = from.description.orEmpty(),
            image = from.image.orEmpty(),
            imageInfo = from.imageInfo?.toUi(),
            movies = from.movies.orEmpty().map { it.toUi() },
            shows = listOf()
        )
    }

}
