package app.ui.model

import a9.v_2
import app.domain.models.User
import app.model.UserGender
import app.user.defaultAvatar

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
        v_2.P0(
            v_2.h0(
                v_2.S(gifts)
                    .map { gift ->
                        // Turn off the "PRO" mark of the sender here
                        gift.fromUser?.copy(isPro = false) ?: User(
                            "anonymous_user_gift_id_${gift.id}",
                            defaultAvatar(),
                            0,
                            UserGender.UNKNOWN,
                            isBlocked = false,
                            isPro = false,
                        )
                    },
            ).take(3),
        )

    /**
     * Each private gift counts once; public gifts go through h0 by sender login, which is null for
     * anonymous senders.
     */
    val displayCount = gifts.count { it.isPrivate } + v_2.h0(gifts.filterNot { it.isPrivate }.map { it.fromUser?.login }).size

    val totalAmount = gifts.sumOf { it.totalDays }
}
