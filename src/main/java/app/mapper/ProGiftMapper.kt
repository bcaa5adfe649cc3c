/*
 * Builds the UI pro-gift from the API model, passing both users through ApiUserToDomainUser.
 */
package app.mapper

import app.mapper.userlist.ApiUserToDomainUser
import app.ui.model.UiProGift
import app.utils.LineBreakPatterns
import ru.drarerio.app.data.network.models.ApiProGift

/**
 * Маппер данных ApiProGift в UI модель [UiProGift].
**/
class ProGiftMapper(private val apiUserToDomainUser: ApiUserToDomainUser) :
    Mapper<ApiProGift, UiProGift?> {

    override suspend fun map(from: ApiProGift): UiProGift? {
        // A gift without proGiftID yields null.
        val id = from.proGiftID ?: return null

        // Line-break pattern matches in the message become spaces; the text is trimmed, cut to 300
        // characters and trimmed again, as the cut can end on a space.
        return UiProGift(
            id = id,
            totalDays = from.totalDays ?: 0,
            isPrivate = from.isPrivate == true,
            message = from.message
                ?.let { LineBreakPatterns.getLineBreakIndentPattern().replace(it, " ") }
                ?.trim()
                ?.take(300)
                ?.trim()
                ?: "",
            fromUser = from.fromUser?.let { apiUserToDomainUser.map(it) },
            toUser = from.toUser?.let { apiUserToDomainUser.map(it) },
        )
    }
}
