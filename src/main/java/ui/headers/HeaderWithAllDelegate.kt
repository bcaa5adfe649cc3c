/*
 * Adapter delegate that renders NoteSection items as section headers. createViewHolder inflates
 * item_header_with_all and passes the constructor's colors, profile flag and click callback to
 * each view holder. onBind then picks the title, text color and icon tint from the item's screen,
 * toggles the count and arrow, and sends taps back with that screen.
 */
package ui.headers

import app.ui.fragment.setImageTintColor
import app.ui.model.ListItem
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.model.ActivityScreen
import app.ui.base.BaseViewHolder
import app.ui.model.UiItem
import app.ui.sections.NoteSection
import app.utils.headerResId
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemHeaderWithAllBinding

/**
 * The colors are optional color ints; a null header background falls back to transparent, while
 * null text or event colors leave the layout's own colors in place.
 */
class HeaderWithAllDelegate(
    private val onHeaderClicked: ((ActivityScreen) -> Unit)?,
    private val isMyProfile: Boolean = false,
    private val headerTextColor: Int? = null,
    private val eventTextColor: Int? = null,
    private val eventBackgroundColor: Int? = null,
    private val headerBackgroundColor: Int? = null
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup) =
        HeaderWithAllViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_header_with_all, parent, false),
            onHeaderClicked,
            isMyProfile,
            headerTextColor,
            eventTextColor,
            eventBackgroundColor,
            headerBackgroundColor
        )

    override fun isForType(item: ListItem) = item is NoteSection

    class HeaderWithAllViewHolder(
        itemView: View,
        private val onHeaderClicked: ((ActivityScreen) -> Unit)?,
        private val isMyProfile: Boolean,
        private val headerTextColor: Int?,
        private val eventTextColor: Int?,
        private val eventBackgroundColor: Int?,
        private val headerBackgroundColor: Int?
    ) : BaseViewHolder<NoteSection>(itemView) {

        private val binding by viewBinding(ItemHeaderWithAllBinding::bind)

        override fun onBind(item: NoteSection) {
            // The background is set on every bind, transparent included, so a recycled row never
            // keeps an earlier item's color.
            headerBackgroundColor?.let {
                binding.root.setBackgroundColor(it)
            } ?: binding.root.setBackgroundColor(Color.TRANSPARENT)

            val count = item.count
            // The count shows only for a clickable item with a non-null, non-zero count: 0 or a
            // non-clickable item hides it, while 5 on a clickable item shows it.
            binding.tvItemCount.isVisible = item.isClickable && count != null && count != 0
            // The arrow follows isClickable alone, whatever the count.
            binding.iconArrow.isVisible = item.isClickable

            // Profile headers use the fixed icon color; event headers use the configured colors.
            val (textColor, header, textColorForIcon) = when (item.screen) {
                // Profile screens pass null as the tint, so the arrow and count keep their layout
                // colors while the title takes the icon color resource.
                ActivityScreen.FRIENDS -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.friends, null)
                ActivityScreen.FOLLOWERS -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.followers, null)
                ActivityScreen.PROFILE_FEED -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), headerResId(isMyProfile), null)
                ActivityScreen.PROFILE_ACHIEVEMENTS -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.achievements, null)
                ActivityScreen.PROFILE_MOVIES -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.movies, null)
                ActivityScreen.PROFILE_SHOWS -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.shows, null)
                ActivityScreen.PROFILE_USER_LISTS -> Triple(ContextCompat.getColor(itemView.context, R.color.icon), R.string.lists, null)
                // Event screens pass the nullable configured colors; a null leaves that view's
                // current color unchanged.
                ActivityScreen.WATCH -> Triple(headerTextColor, R.string.watch, eventTextColor)
                ActivityScreen.SHOW_INFORMATION -> Triple(headerTextColor, R.string.show_information, eventTextColor)
                ActivityScreen.MOVIE_INFORMATION -> Triple(headerTextColor, R.string.show_information, eventTextColor)
                ActivityScreen.MOVIE_DESCRIPTION -> Triple(headerTextColor, R.string.movie_description, eventTextColor)
                ActivityScreen.CAST -> Triple(headerTextColor, R.string.cast, eventTextColor)
                ActivityScreen.NOTE -> Triple(headerTextColor, R.string.notes, eventTextColor)
            }

            binding.firstText.setText(header)

            textColor?.let {
                binding.firstText.setTextColor(it)
            }
            textColorForIcon?.let {
                binding.iconArrow.setImageTintColor(it)
                binding.tvItemCount.setTextColor(it)
            }

            // The text is set even when hidden, and a null count reads as 0.
            binding.tvItemCount.text = "${count ?: 0}"
            // The listener is replaced on each bind so it reports the current item's screen; with
            // no callback a tap does nothing.
            binding.root.setOnClickListener {
                onHeaderClicked?.invoke(item.screen)
            }
        }
    }
}
