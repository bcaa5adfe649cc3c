/*
 * Checks one InAppPurchase and answers with a Boolean inside Result.
 */
package api

import app.result.Result
import ru.drarerio.app.data.network.models.iap.InAppPurchase

interface PurchaseApi {
    suspend fun checkInAppPurchase(purchase: InAppPurchase): Result<Boolean>
}
