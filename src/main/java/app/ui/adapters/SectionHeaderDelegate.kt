/*
 * Draws a header of watch-status sections with counts and titles from a CombinedContentHeaderItem,
 * laid out one way for shows and another for movies. onBind first arranges the containers for the
 * item's type and attaches click handlers, then writes the four counts and the four titles. Each
 * handler calls onSectionClicked with exactly one of a movie status or a show status set and the
 * other null, together with the item's user login and gender. The receiver can therefore tell the
 * content type from which status argument is non-null.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.diff.ItemDelegate
import app.model.MovieWatchStatus
import app.model.ShowWatchStatus
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.CombinedContentHeaderItem
import app.ui.model.ListItem
import app.utils.firstOptionResId
import app.utils.genderPrimaryResId
import app.utils.genderSecondaryResId
import app.utils.secondOptionResId
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemCombinedContentHeaderBinding

/**
 * Delegate for combined content header with sections (Watching/Will/Dropped/Watched for shows,
 * Will Watch/Watched for movies)
 */
internal class SectionHeaderDelegate(
    private val onSectionClicked: (
        movieWatchStatus: MovieWatchStatus?,
        showStatus: ShowWatchStatus?,
        userLogin: String?,
        userGender: UserGender?
    ) -> Unit
) : ItemDelegate() {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CombinedContentHeaderItem> {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_combined_content_header, parent, false)
        return SectionHeaderViewHolder(view, onSectionClicked)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is CombinedContentHeaderItem
    }

    private class SectionHeaderViewHolder(
        itemView: View,
        private val onSectionClicked: (
            movieWatchStatus: MovieWatchStatus?,
            showStatus: ShowWatchStatus?,
            userLogin: String?,
            userGender: UserGender?
        ) -> Unit
    ) : BaseViewHolder<CombinedContentHeaderItem>(itemView) {

        private val binding: ItemCombinedContentHeaderBinding by viewBinding(ItemCombinedContentHeaderBinding::bind)

        override fun onBind(item: CombinedContentHeaderItem) {
            applyContentTypeLayout(item)
            updateValues(item)
            updateTitles(item)
        }

        /**
         * Applies layout based on content type (shows vs movies)
         */
        private fun applyContentTypeLayout(item: CombinedContentHeaderItem) {
            // Both ContentType values are covered, and each branch sets the visibility and a
            // listener (or null) for all four containers, so a holder reused across types keeps
            // nothing from its previous item.
            when (item.type) {
                CombinedContentHeaderItem.ContentType.SHOWS -> {
                    binding.containerWatching.visibility = View.VISIBLE
                    binding.containerWill.visibility = View.VISIBLE
                    binding.containerStopped.visibility = View.VISIBLE

                    // Move the watched section to the end
                    binding.root.removeView(binding.containerWatched)
                    // The view must be detached before addView, since Android rejects adding a
                    // view that already has a parent. Re-adding without an index appends it, so
                    // shows get it last on every bind regardless of where it was before.
                    binding.root.addView(binding.containerWatched)
                    binding.containerWatched.visibility = View.VISIBLE

                    binding.containerWatching.setOnClickListener { onWatchingClick(item) }
                    binding.containerWill.setOnClickListener { onWillClick(item) }
                    binding.containerStopped.setOnClickListener { onDroppedClick(item) }
                    binding.containerWatched.setOnClickListener { onWatchedClick(item) }
                }

                CombinedContentHeaderItem.ContentType.MOVIES -> {
                    binding.containerWatching.visibility = View.GONE
                    binding.containerWill.visibility = View.VISIBLE
                    binding.containerStopped.visibility = View.GONE

                    // Move the watched section to the start
                    binding.root.removeView(binding.containerWatched)
                    // Index 0 puts the watched container first for movies; because each bind
                    // removes and re-adds it, switching between movies and shows moves it back and
                    // forth.
                    binding.root.addView(binding.containerWatched, 0)
                    binding.containerWatched.visibility = View.VISIBLE

                    // The hidden show-only sections also lose their listeners, and the visible
                    // ones get movie handlers that report a MovieWatchStatus instead of a
                    // ShowWatchStatus.
                    binding.containerWatching.setOnClickListener(null)
                    binding.containerWill.setOnClickListener { onWillWatchClick(item) }
                    binding.containerStopped.setOnClickListener(null)
                    binding.containerWatched.setOnClickListener { onWatchedItemClick(item) }
                }
            }
        }

        /**
         * Updates count values for each section
         */
        private fun updateValues(item: CombinedContentHeaderItem) {
            // All four counts are written whatever the content type.
            binding.label5.text = item.watchingCount.toString()
            binding.label7.text = item.willCount.toString()
            binding.label1.text = item.stopperCount.toString()
            binding.label3.text = item.watchedCount.toString()
        }

        /**
         * Updates section titles based on profile ownership and gender
         */
        private fun updateTitles(item: CombinedContentHeaderItem) {
            // The first two titles depend only on whether the profile is the user's own, the last
            // two only on the user's gender; the helpers return string resource ids that getString
            // resolves.
            binding.label6.text = binding.root.context.getString(
                firstOptionResId(item.isMyProfile)
            )
            binding.label8.text = binding.root.context.getString(
                secondOptionResId(item.isMyProfile)
            )
            binding.label2.text = binding.root.context.getString(
                genderPrimaryResId(item.userGender)
            )
            binding.label4.text = binding.root.context.getString(
                genderSecondaryResId(item.userGender)
            )
        }

        /**
         * Show handlers pass null as the movie status and a fixed ShowWatchStatus. The item is
         * captured when the listener is set, so a tap reports the login and gender of the item
         * from the last bind.
         */
        private fun onWatchingClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                null,
                ShowWatchStatus.WATCHING,
                item.userLogin,
                item.userGender
            )
        }

        private fun onWillClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                null,
                ShowWatchStatus.WILL,
                item.userLogin,
                item.userGender
            )
        }

        private fun onDroppedClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                null,
                ShowWatchStatus.DROPPED,
                item.userLogin,
                item.userGender
            )
        }

        private fun onWatchedClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                null,
                ShowWatchStatus.WATCHED,
                item.userLogin,
                item.userGender
            )
        }

        /**
         * Movie handlers mirror the show ones with the first two arguments swapped: WILL_WATCH
         * here, WATCHED in onWatchedItemClick.
         */
        private fun onWillWatchClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                MovieWatchStatus.WILL_WATCH,
                null,
                item.userLogin,
                item.userGender
            )
        }

        /**
         * The watched container reports MovieWatchStatus.WATCHED for movies, while for shows it
         * reports ShowWatchStatus.WATCHED through onWatchedClick.
         */
        private fun onWatchedItemClick(item: CombinedContentHeaderItem) {
            onSectionClicked.invoke(
                MovieWatchStatus.WATCHED,
                null,
                item.userLogin,
                item.userGender
            )
        }
    }
}
