package ru.drarerio.app.ui.gifts

import app.diff.ListDelegationAdapter
import decoration.GiftsItemDecoration
import app.utils.CommentMenu
import androidx.lifecycle.asLiveData
import androidx.recyclerview.widget.RecyclerView
import app.domain.models.User
import app.content.ImageLoader
import app.model.ComplaintReason
import app.model.ResultStatus
import app.navigation.screens.Screens
import app.ui.adapters.DividerDelegate
import app.ui.adapters.HtmlTextDelegate
import app.ui.adapters.ProGiftAdapterDelegate
import app.ui.adapters.LoadingErrorDelegate
import app.ui.adapters.SpacerDelegate
import ru.drarerio.app.R
import ru.drarerio.app.ui.common.BaseListFragment
import ru.drarerio.app.ui.common.BaseListFragment.ToolbarType
import app.ui.fragment.showShortToast
import ui.dialog.ResultDialog
import android.os.Bundle
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class GiftsFragment : BaseListFragment(
    toolbarType = ToolbarType.DEFAULT,
    toolbarTitleRes = R.string.title_gifts,
    textForNoItemsTextView = R.string.gifts_list_is_empty,
    isPaginationEnabled = true,
) {

    override fun shouldApplyTopInsets(): Boolean = false

    override fun shouldScrollToTop(): Boolean = true

    override val viewModel by viewModel<GiftsViewModel>()
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    override fun shouldApplyBottomInsets(): Boolean {
        return true
    }

    private fun onDeleteConfirmed(giftId: Int) {
        viewModel.onConfirmDeclineButtonClick(giftId = giftId)
    }

    private fun showRecipientPicker(giftId: Int) {
        val recipients: MutableSet<ComplaintReason> = mutableSetOf()

        val recipientsList: Array<String> = ComplaintReason.entries.map { recipient ->
            getString(recipient.titleRes)
        }.toTypedArray()

        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.gift_report_type)
            .setMultiChoiceItems(
                recipientsList,
                null
            ) { _, position, checked -> onRecipientChecked(recipients, position, checked) }
            .setCancelable(true)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.send) { _, _ -> onRecipientsConfirmed(giftId, recipients) }
            .show()
    }

    private fun onRecipientChecked(
        recipients: MutableSet<ComplaintReason>,
        position: Int,
        checked: Boolean
    ) {
        val recipient = ComplaintReason.fromOrdinal(position) ?: return
        if (checked) {
            recipients.add(recipient)
        } else {
            recipients.remove(recipient)
        }
    }

    private fun onRecipientsConfirmed(giftId: Int, recipients: MutableSet<ComplaintReason>) {
        viewModel.onReportGift(giftId = giftId, recipients = recipients.toList())
    }

    private fun showEmptyMessage() {
        MaterialAlertDialogBuilder(requireContext())
            .setMessage(R.string.remove_gift_report_message)
            .setCancelable(true)
            .setNegativeButton(R.string.close, null)
            .show()
    }

    override fun isStatusBarStyleEnabled(): Boolean {
        return true
    }

    private fun showCongratsDialog() {
        ResultDialog.Builder()
            .type(type = ResultStatus.CONGRATS)
            .buildAndShow(context = requireContext())
    }

    private fun handleEvent(event: GiftsViewModel.SideEffect) {
        when (event) {
            is GiftsViewModel.SideEffect.Error -> {
                showShortToast(event.error.titleRes)
            }
            is GiftsViewModel.SideEffect.DisplayConfirmationDialog -> {
                showDeleteConfirmation(giftId = event.giftId)
            }
            GiftsViewModel.SideEffect.ReportSent -> {
                showEmptyMessage()
            }
            GiftsViewModel.SideEffect.YouArePro -> showCongratsDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /*
         * Whenever there is a side effect, handle it
         */
        viewModel.sideEffects
            .asLiveData()
            .observe(viewLifecycleOwner, ::handleEvent)
    }

    override val itemDecoration: RecyclerView.ItemDecoration
        get() = GiftsItemDecoration(context = requireContext())

    override fun createAdapter(): ListDelegationAdapter {
        return ListDelegationAdapter(
            ProGiftAdapterDelegate(
                imageLoader = imageLoader,
                onOpenButtonClick = {},
                onAcceptButtonClick = ::onGiftClicked,
                onDeclineButtonClick = ::onGiftLongClicked,
                onProfileClick = ::onUserSelected,
                onMoreButtonClick = ::showGiftMenu,
            ),
            HtmlTextDelegate(null, null, null, null),
            DividerDelegate(),
            SpacerDelegate(),
            LoadingErrorDelegate { viewModel.onRetryClick() },
        )
    }

    private fun onGiftClicked(giftId: Int) {
        viewModel.onAcceptGiftButtonClick(giftId = giftId)
    }

    private fun onGiftLongClicked(giftId: Int) {
        viewModel.onDeclineButtonClick(giftId = giftId)
    }

    private fun onUserSelected(user: User?) {
        user ?: return
        val screen = Screens.userProfileScreen(
            analytics = analytics,
            from = "gifts",
            userLogin = user.login,
            userAvatar = user.avatar,
            userGender = user.gender,
            userIsPro = user.isPro,
        )

        router.navigateTo(screen = screen)
    }

    private fun showGiftMenu(view: View, giftId: Int) {
        CommentMenu.showGiftReportMenu(
            context = requireContext(),
            anchor = view,
            giftId = giftId
        ) { menuId -> onGiftMenuItemSelected(giftId, menuId) }
    }

    private fun onGiftMenuItemSelected(giftId: Int, menuItem: Int) {
        showRecipientPicker(giftId)
    }

    private fun showDeleteConfirmation(giftId: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.delete_comment_title))
            .setMessage(R.string.delete_comment_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.delete) { _, _ -> onDeleteConfirmed(giftId) }
            .show()
    }
}
