/*
 * Renders a list row for a ProGiftItem and routes its buttons to callbacks supplied by the
 * delegate's creator. The delegate claims ProGiftItem rows in isForType, inflates the layout and
 * hands its image loader and callbacks unchanged to each view holder it creates. On every onBind
 * the holder sets each text, visibility and listener again from the item. A closed item shows a
 * subheader and an open button. An opened item shows approve and reject buttons, the gift message,
 * a more button and possibly a profile link, and all of these act on the first entry of
 * item.gifts.
 */
package app.ui.adapters

import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.domain.models.User
import app.model.isFemale
import app.ui.base.BaseViewHolder
import app.ui.fragment.dpToPxFloat
import app.ui.fragment.setShadowColorRes
import app.ui.model.ListItem
import app.ui.model.ProGiftItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemProGiftBinding
import ru.drarerio.app.ui.custom.views.avatar.AvatarView
import ru.drarerio.app.utils.extensions.setHtmlText

/**
 * Keeps no per-row state; its callbacks are only passed into each view holder it creates.
 */
class ProGiftAdapterDelegate(
    private val imageLoader: ImageLoader,
    private val onOpenButtonClick: () -> Unit,
    private val onAcceptButtonClick: (id: Int) -> Unit,
    private val onDeclineButtonClick: (id: Int) -> Unit,
    private val onProfileClick: (user: User?) -> Unit,
    private val onMoreButtonClick: (view: View, id: Int) -> Unit,
) : ItemDelegate() {

    /**
     * Each bind sets every view in both branches, often setting a listener to null, so a recycled
     * holder shows nothing from its previous row.
     */
    class ProGiftViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val onOpenButtonClick: () -> Unit,
        private val onAcceptButtonClick: (id: Int) -> Unit,
        private val onDeclineButtonClick: (id: Int) -> Unit,
        private val onProfileClick: (user: User?) -> Unit,
        private val onMoreButtonClick: (view: View, id: Int) -> Unit,
    ) : BaseViewHolder<ProGiftItem>(itemView) {

        private val binding by viewBinding(ItemProGiftBinding::bind)

        /**
         * A null user hides the slot and returns before the loader is touched; otherwise the
         * shared loader is set before bind so the view has it when it loads the image.
         */
        private fun bindAvatar(avatarView: AvatarView, user: User?, backgroundColor: Int) {
            avatarView.isVisible = user != null
            if (user == null) return

            avatarView.imageLoader = imageLoader
            avatarView.bind(
                gender = user.gender,
                isDeletedOrBlocked = user.isDeleted,
                isPro = user.isPro,
                image = user.avatar,
                backgroundColor = backgroundColor
            )
        }

        override fun onBind(item: ProGiftItem) {
            // The subheader is shown only while the gift is unopened.
            binding.tvSubheader.isGone = item.isOpened
            binding.tvSubheader.text =
                if (item.gifts.size > 1) {
                    itemView.resources.getQuantityString(
                        R.plurals.theme__variable__pro_gift_variable_more_count,
                        item.gifts.size,
                        item.gifts.size
                    )
                } else {
                    ContextCompat.getString(itemView.context, R.string.gift_theme__pro_gift_more)
                }

            binding.tvSubheader.invalidate()
            binding.tvSubheader.requestLayout()

            val backgroundColor = ContextCompat.getColor(itemView.context, R.color.container)
            // Up to three sender avatars
            (0 until 3).forEach {
                // Avatars come from item.items, not item.gifts; with two entries, index 2 gives
                // null and bindAvatar hides the third slot.
                val user = item.items.getOrNull(it)
                val avatarView = when (it) {
                    0 -> binding.firstAvatar
                    1 -> binding.secondAvatar
                    2 -> binding.thirdAvatar
                    else -> null
                }
                if (avatarView != null) bindAvatar(avatarView, user, backgroundColor)
            }

            // Only a displayCount of exactly 1 keeps full size; 0 or 2 and above shrink the first
            // avatar to 90%.
            val scale = if (item.displayCount == 1) 1f else .9f
            binding.firstAvatar.scaleX = scale
            binding.firstAvatar.scaleY = scale
            binding.cvBanner.cardElevation = 8.dpToPxFloat()
            // The shadow tint is applied only on Android P and later; older versions keep the
            // default shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                binding.cvBanner.setShadowColorRes(R.color.avatar_border)
            }
            // For example, displayCount 4 fills the people plural with 4; otherwise the first
            // sender's login is HTML-escaped before bolding, because the title is rendered as
            // HTML, and a missing sender or login falls back to the generic someone string.
            val authorName = if (item.displayCount > 1) {
                itemView.resources.getQuantityString(
                    R.plurals.gift_theme__pro_gift_title_public_people,
                    item.displayCount,
                    item.displayCount
                )
            } else {
                item.gifts.firstOrNull()?.fromUser?.login?.let { "<b>${TextUtils.htmlEncode(it)}</b>" }
                    ?: ContextCompat.getString(itemView.context, R.string.common_someone)
            }
            val points = itemView.resources.getQuantityString(
                R.plurals.plurals__common__bonus,
                item.totalAmount,
                item.totalAmount
            )

            // Gender is read only for a single sender; a null gender, or any value where isFemale
            // is not true, selects the male title.
            val gender = item.gifts.firstOrNull()?.fromUser?.gender
            val titleRes = if (item.displayCount > 1) {
                R.string.gift_theme__pro_gift_title_public_people
            } else {
                if (gender?.isFemale == true) {
                    R.string.gift_theme__pro_gift_title_public_female
                } else {
                    R.string.gift_theme__pro_gift_title_public_male
                }
            }

            // The chosen title string is formatted with the author name first and the points text
            // second, and the result is then set as HTML.
            binding.tvBannerDescription.setHtmlText(
                itemView.context.getString(
                    titleRes,
                    authorName,
                    points
                ),
                false
            )
            binding.tvBannerDescription.invalidate()
            binding.tvBannerDescription.requestLayout()

            // Either loading flag disables both buttons, so no second accept or decline can be
            // sent while one is pending.
            val isAcceptanceInProgress = item.isAcceptLoading || item.isDeclineLoading
            binding.primaryButton.text = ContextCompat.getString(
                itemView.context,
                if (item.isOpened) {
                    R.string.common_approve
                } else {
                    R.string.pro__gift__text_button
                }
            )
            // The listener captures this bind's item: opened items accept the first gift's id, and
            // with no gift nothing is called; unopened items call the open callback.
            binding.primaryButton.setOnClickListener {
                if (item.isOpened) {
                    item.gifts.firstOrNull()?.id?.let {
                        onAcceptButtonClick(it)
                    }
                } else {
                    onOpenButtonClick()
                }
            }
            binding.primaryButton.isClickable = !isAcceptanceInProgress
            binding.primaryButton.isEnabled = !isAcceptanceInProgress
            binding.primaryButton.invalidate()
            binding.primaryButton.requestLayout()
            binding.secondaryButton.text = ContextCompat.getString(itemView.context, R.string.common_reject)
            // Only the decline container's visibility depends on the state; the reject listener is
            // set on every bind.
            binding.containerBtnDecline.isVisible = item.isOpened
            binding.secondaryButton.setOnClickListener {
                item.gifts.firstOrNull()?.id?.let {
                    onDeclineButtonClick(it)
                }
            }
            binding.secondaryButton.isClickable = !isAcceptanceInProgress
            binding.secondaryButton.isEnabled = !isAcceptanceInProgress
            binding.secondaryButton.invalidate()
            binding.secondaryButton.requestLayout()
            // The message is used only when opened and is trimmed; cvMessage is hidden when it is
            // missing, empty or whitespace only.
            var subtitle: String? = null
            if (item.isOpened) {
                val comment = item.gifts.firstOrNull()?.message
                if (comment != null) {
                    subtitle = comment.trim()
                }
            }

            binding.cvMessage.isGone = subtitle.isNullOrBlank()
            binding.subtitleText.text = subtitle

            binding.btnMore.isVisible = item.isOpened
            // When unopened or with no gifts the listener is null, which clears the listener left
            // by a previous row.
            binding.btnMore.setOnClickListener(
                if (item.isOpened)
                    item.gifts.firstOrNull()?.let {
                        View.OnClickListener { view: View ->
                            onMoreButtonClick(view, it.id)
                        }
                    } else {
                        null
                    }
            )

            // The sender's profile opens only for a non-private gift from a user with a login
            binding.firstAvatar.setOnClickListener(
                if (item.isOpened && item.gifts.firstOrNull()?.isPrivate == false) {
                    item.gifts.firstOrNull()?.fromUser?.login?.let {
                        if (it.isBlank()) {
                            null
                        } else {
                            View.OnClickListener {
                                onProfileClick(item.gifts.firstOrNull()?.fromUser)
                            }
                        }
                    }
                } else {
                    null
                }
            )
        }
    }

    override fun isForType(item: ListItem): Boolean = item is ProGiftItem

    /**
     * Passing the parent with attachToRoot false lets the layout take its params from the parent
     * while RecyclerView does the attaching.
     */
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ProGiftItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_pro_gift, parent, false)
        return ProGiftViewHolder(
            itemView,
            imageLoader,
            onOpenButtonClick,
            onAcceptButtonClick,
            onDeclineButtonClick,
            onProfileClick,
            onMoreButtonClick
        )
    }
}
