package ru.drarerio.app.ui.gifts

import app.analytics.DrareRioAnalytics
import app.data.pagination.PaginationRepositoryImpl
import app.env.EventTracker
import app.env.ProfileRepository
import app.list.state.ListAction
import app.list.state.ListReducer
import app.model.ComplaintReason
import app.network.SettingsStore
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.base.BaseNetworkViewModel
import app.ui.model.ListItem
import app.ui.model.ProGiftItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import ru.drarerio.app.data.network.models.error.GenericError

/**
 * The PRO gifts the current user has received, one opened gift a row: accept, decline (after a
 * confirmation) and report.
 */
class GiftsViewModel(
    private val profileRepository: ProfileRepository,
    private val preferences: SettingsStore,
    private val analytics: DrareRioAnalytics,
) : BaseNetworkViewModel() {

    sealed interface SideEffect {
        data class Error(val error: GenericError) : SideEffect
        data class DisplayConfirmationDialog(val giftId: Int) : SideEffect
        data object ReportSent : SideEffect
        data object YouArePro : SideEffect
    }

    /**
     * Buffered, so an effect sent while the screen is not observing is delivered when it is.
     */
    private val sideEffectChannel = Channel<SideEffect>(Channel.BUFFERED)
    val sideEffects: Flow<SideEffect> = sideEffectChannel.receiveAsFlow()

    private val pagination = PaginationRepositoryImpl(
        analytics = analytics,
        tag = GiftsViewModel::class.java.simpleName,
        scope = viewModelScope,
        listType = ListReducer.ListType.PaginatedList(PAGE_SIZE),
        requestItems = null,
        requestForMoreItems = { page, pageSize -> loadGifts(page, pageSize) },
        requestCountOfItems = { countGifts() },
    )

    override val eventSource: EventTracker = pagination

    /**
     * The screen pages its list (GiftsFragment enables pagination), while the API answers every
     * gift at once, so a page is cut from the whole list.
     */
    private suspend fun loadGifts(page: Int, pageSize: Int): Result<List<ListItem>> =
        when (val result = profileRepository.getGiftList()) {
            is Success -> Success(result.data.drop(page * pageSize).take(pageSize).map { gift ->
                ProGiftItem(listOf(gift), isOpened = true, isAcceptLoading = false, isDeclineLoading = false)
            })
            is Failure -> result.retype()
        }

    private suspend fun countGifts(): Result<Int> =
        when (val result = profileRepository.getGiftList()) {
            is Success -> Success(result.data.size)
            is Failure -> result.retype()
        }

    private fun isGiftItem(item: ListItem, giftId: Int) =
        item is ProGiftItem && item.gifts.any { it.id == giftId }

    private fun setLoading(giftId: Int, accept: Boolean, decline: Boolean) {
        pagination.dispatch(ListAction.TransformItems { item ->
            if (item is ProGiftItem && isGiftItem(item, giftId)) {
                item.copy(isAcceptLoading = accept, isDeclineLoading = decline)
            } else {
                item
            }
        })
    }

    private fun removeGift(giftId: Int) {
        pagination.dispatch(ListAction.RemoveItems { isGiftItem(it, giftId) })
    }

    fun onAcceptGiftButtonClick(giftId: Int) {
        viewModelScope.launch {
            setLoading(giftId, accept = true, decline = false)
            when (val result = profileRepository.getGiftSent(giftId)) {
                is Success -> {
                    removeGift(giftId)
                    // The PRO status is the server's answer; the gift itself changes nothing here.
                    when (val isPro = profileRepository.isPro()) {
                        is Success -> {
                            profileRepository.setProStatus(isPro.data)
                            if (isPro.data) sideEffectChannel.send(SideEffect.YouArePro)
                        }
                        is Failure -> sideEffectChannel.send(SideEffect.Error(isPro.error))
                    }
                }
                is Failure -> {
                    setLoading(giftId, accept = false, decline = false)
                    sideEffectChannel.send(SideEffect.Error(result.error))
                }
            }
        }
    }

    fun onDeclineButtonClick(giftId: Int) {
        viewModelScope.launch {
            sideEffectChannel.send(SideEffect.DisplayConfirmationDialog(giftId))
        }
    }

    /**
     * The API in this tree has no call for declining, so the gift only leaves this list; the
     * silent reload that removing an item starts brings it back from the server.
     */
    fun onConfirmDeclineButtonClick(giftId: Int) {
        removeGift(giftId)
    }

    fun onReportGift(giftId: Int, recipients: List<ComplaintReason>) {
        viewModelScope.launch {
            setLoading(giftId, accept = false, decline = true)
            when (val result = profileRepository.reportGift(giftId, recipients)) {
                is Success -> {
                    removeGift(giftId)
                    sideEffectChannel.send(SideEffect.ReportSent)
                }
                is Failure -> {
                    setLoading(giftId, accept = false, decline = false)
                    sideEffectChannel.send(SideEffect.Error(result.error))
                }
            }
        }
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}
