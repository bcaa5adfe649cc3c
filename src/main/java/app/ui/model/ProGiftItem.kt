package app.ui.model

import app.domain.models.User
import app.model.UserGender
import app.ui.adapters.defaultAvatarUrl

data class ProGiftItem(
    val gifts: List<UiProGift>,
    val isOpened: Boolean,
    val isAcceptLoading: Boolean,
    val isDeclineLoading: Boolean,
) : UiItem {
    /**
     * At most three senders are kept. A gift with no sender gets a placeholder user whose id is
     * built from the gift id, so anonymous entries stay distinct.
     */
    val items: List<User> =
        gifts
                    .map { gift ->
                        // Turn off the "PRO" mark of the sender here
                        gift.fromUser?.copy(isPro = false) ?: User(
                            "anonymous_user_gift_id_${gift.id}",
                            defaultAvatarUrl,
                            0,
                            UserGender.UNKNOWN,
                            isPro = false,
                            isDeleted = false,
                        )
                    }
                    .distinct()
                    .take(3)

    /**
     * Each private gift counts once; public gifts are counted once per distinct sender login, which is null for
     * anonymous senders.
     */
    val displayCount = gifts.count { it.isPrivate } + gifts.filterNot { it.isPrivate }.map { it.fromUser?.login }.distinct().size

    val totalAmount = gifts.sumOf { it.totalDays }
}
