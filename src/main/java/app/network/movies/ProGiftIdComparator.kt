/*
 * Orders ApiProGift values by ascending proGiftID, with Kotlin's compareValues doing the
 * comparison.
 */
package app.network.movies

import java.util.Comparator
import ru.drarerio.app.data.network.models.ApiProGift

class ProGiftIdComparator : Comparator<ApiProGift> {

    override fun compare(gift1: ApiProGift, gift2: ApiProGift) = compareValues(gift1.proGiftID, gift2.proGiftID)
}
