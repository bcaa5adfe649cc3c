/*
 * Asks the repository whether the promo banner is enabled for the id; a null promo passes a null
 * list name.
 */
package app.profile

import app.domain.models.PromoItem
import kotlinx.coroutines.CoroutineScope

class PromoBannerEnabledLoader(
    private val repository: ShowRepository,
    private val promo: PromoItem.OnTvShow?,
    private val id: Int,
) {

    suspend operator fun invoke(scope: CoroutineScope) =
        repository.isPromoBannerEnabled(promo?.apiPromoListName, id)

}
