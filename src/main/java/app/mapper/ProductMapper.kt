package app.mapper

import settings.AppSettings
import app.ui.model.ProductItem
import app.util.toDottedDate
import ru.drarerio.app.data.network.models.site.ApiProduct

/**
 * Маппер данных ApiProduct в UI модель [ProductItem].
**/
class ProductMapper : Mapper<ApiProduct, ProductItem> {
    /**
     * Null fields become empty strings or 0.0. expectedPaidTill stays null without
     * expectedPaidTill and is formatted with the app locale.
     */
    override suspend fun map(from: ApiProduct): ProductItem = ProductItem(
        apiProductId = from.alias ?: "",
        title = from.title ?: "",
        currency = from.currency ?: "",
        amount = from.amount ?: 0.0,
        expectedPaidTill = from.expectedPaidTill?.toDottedDate(AppSettings.currentLocale()),
    )
}
