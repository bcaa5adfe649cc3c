/*
 * The screen state is either the editable gift form (Data) or the Success object, which has no
 * fields.
 */
package ru.drarerio.app.ui.givepro

import app.mvi.UiState
import app.domain.models.User

sealed interface GiveProState : UiState {
    data class Data(
        val message: String,
        val isGiveProButtonLoading: Boolean,
        val selectedUser: User,
        val selectedPeriod: Period,
        val isAnonymousGift: Boolean,
    ) : GiveProState {

        /**
         * apiValue is passed to sendGift as totalDays, so DAYS_60 requests 60 days.
         */
        enum class Period(val apiValue: Int) {
            DAYS_30(30),
            DAYS_60(60),
            DAYAS_180(180),
        }

        companion object {
            /**
             * Starts a fresh form for the given user with an empty message, no loading, 30 days
             * and a non-anonymous gift.
             */
            fun initial(selectedUser: User): Data {
                return Data(
                    message = "",
                    isGiveProButtonLoading = false,
                    selectedUser = selectedUser,
                    selectedPeriod = Period.DAYS_30,
                    isAnonymousGift = false,
                )
            }
        }
    }

    data object Success : GiveProState
}
