/*
 * Renders a titled header row for ExpandableItem entries. The delegate's optional text and
 * background colors are handed to every holder it creates. On each bind the holder sets the
 * background, applies an optional bottom padding and builds the title from the item's feed. For
 * count feeds it also casts item.value to an Int and pairs the number with a unit word. Finally it
 * shows an end icon for the popular-shows feed alone.
 */
package ui.headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.model.ContentFeed
import app.ui.base.BaseViewHolder
import app.ui.fragment.formatCount
import app.ui.fragment.formatWithSpaces
import app.ui.model.ListItem
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.sections.ExpandableItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSimpleHeaderBinding

/**
 * Both colors are color ints. A null backgroundColor clears the row background, and a null
 * headerTextColor leaves the title color as the layout set it.
 */
class SimpleHeaderDelegate(
    private val headerTextColor: Int? = null,
    private val backgroundColor: Int? = null
) : ItemDelegate() {

    override fun isForType(item: ListItem): Boolean {
        return item is ExpandableItem
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<ExpandableItem> {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_simple_header, parent, false)
        // The holder constructor takes the text color first, then the view, then the background
        // color, so keep this argument order if either signature changes.
        return SimpleHeaderViewHolder(headerTextColor, view,backgroundColor)
    }

    class SimpleHeaderViewHolder(
        private val headerTextColor: Int?,
        itemView: View,
        private val backgroundColor: Int?,
    ) : BaseViewHolder<ExpandableItem>(itemView) {

        private val binding by viewBinding(ItemSimpleHeaderBinding::bind)

        override fun onBind(item: ExpandableItem) {
            val context = itemView.context
            // A null backgroundColor writes 0, a fully transparent color, which replaces whatever
            // background the layout gave the root.
            backgroundColor?.let {
                binding.root.setBackgroundColor(it)
            } ?: binding.root.setBackgroundColor(0)
            // bottomPaddingRes is a dimension resource id converted to pixels. Only the bottom
            // edge changes, start, top and end keep their current values, and a null id leaves the
            // padding untouched.
            item.bottomPaddingRes?.let { paddingId ->
                binding.root.apply {
                    val padding = itemView.resources.getDimensionPixelSize(paddingId)
                    setPaddingRelative(paddingStart, paddingTop, paddingEnd, padding)
                }
            }
            // The when is a value with no else branch, so every ContentFeed needs a branch here.
            // The casts expect item.value to be an Int for count feeds and a String for
            // COLLECTION, and any other type throws ClassCastException.
            val title = when (item.feed) {
                ContentFeed.POPULAR_TV_SHOWS -> context.getString(R.string.popular_shows_today)
                ContentFeed.MOST_COMMENTED_EPISODES -> context.getString(R.string.most_commented_episodes)
                ContentFeed.RECOMMENDATION_SHOWS -> context.getString(R.string.show_recommendation_headline)
                ContentFeed.ARTICLES_FOR_USER -> context.getString(R.string.article_headline_for_user)
                ContentFeed.ARTICLES -> context.getString(R.string.article_headline)
                // Below 1000 the unit word comes from a plural resource selected by the count,
                // which also receives the count as its format argument. From 1000 up, a single
                // fixed string is used instead. For example, 5 yields the formatted count plus the
                // quantity string for 5, while 2500 yields the formatted count plus actor_plural.
                ContentFeed.FOUND_ACTORS_COUNT -> "${
                    (item.value as Int).formatCount(
                        withDelimiter = true,
                        forceDelimiter = false
                    )
                } ${
                    if ((item.value as Int) < 1000) context.resources.getQuantityString(
                        R.plurals.actor_counter,
                        item.value as Int,
                        item.value
                    ) else itemView.context.getString(R.string.actor_plural)
                }"
                ContentFeed.FOUND_MOVIES_COUNT -> "${
                    (item.value as Int).formatCount(
                        withDelimiter = true,
                        forceDelimiter = false
                    )
                } ${
                    if ((item.value as Int) < 1000) context.resources.getQuantityString(
                        R.plurals.movie_counter,
                        item.value as Int,
                        item.value
                    ) else itemView.context.getString(R.string.movie_plural)
                }"
                ContentFeed.FOUND_COLLECTIONS_COUNT -> "${
                    (item.value as Int).formatCount(
                        withDelimiter = true,
                        forceDelimiter = false
                    )
                } ${
                    if ((item.value as Int) < 1000) context.resources.getQuantityString(
                        R.plurals.collection_counter,
                        item.value as Int,
                        item.value
                    ) else itemView.context.getString(R.string.collection_plural)
                }"
                // The user count has no number prefix and no 1000 threshold. The whole text comes
                // from the plural resource, which gets the count as both quantity and format
                // argument.
                ContentFeed.FOUND_USERS_COUNT -> context.resources.getQuantityString(
                    R.plurals.profile_counter,
                    item.value as Int,
                    item.value
                )
                ContentFeed.FOUND_SHOWS_COUNT -> "${
                    (item.value as Int).formatCount(
                        withDelimiter = true,
                        forceDelimiter = false
                    )
                } ${
                    if ((item.value as Int) < 1000) context.resources.getQuantityString(
                        R.plurals.show_counter,
                        item.value as Int,
                        item.value
                    ) else itemView.context.getString(R.string.show_plural)
                }"
                ContentFeed.UNWATCHED_SHOWS -> context.getString(R.string.unwatched_shows)
                ContentFeed.SOON_EPISODES -> context.getString(R.string.soon_shows)
                ContentFeed.SHOW_OR_MOVIE_ARTICLES -> context.getString(R.string.show_or_movie_update_headline)
                ContentFeed.FRIENDS_RATINGS -> context.getString(R.string.friends_ratings)
                ContentFeed.WATCH_ONLINE -> context.getString(R.string.where_watch_online)
                ContentFeed.DISCUSSION -> context.getString(R.string.discussion)
                ContentFeed.READ_ALSO -> context.getString(R.string.read_also)
                ContentFeed.ACTOR_INFO -> context.getString(R.string.actor_info)
                ContentFeed.ACTOR_TV_SHOWS -> context.getString(R.string.actor_tv_show)
                ContentFeed.ACTOR_MOVIES -> context.getString(R.string.movies)
                ContentFeed.TRAILERS -> context.getString(R.string.trailers)
                ContentFeed.USERS_ALSO_WATCH -> context.getString(R.string.user_also_watch)
                // COLLECTION shows item.value itself as the title, so for this feed the value must
                // be a String.
                ContentFeed.COLLECTION -> item.value as String
                // List counts use formatWithSpaces instead of formatCount and always take the
                // plural resource, with no threshold at 1000.
                ContentFeed.MOVIES_IN_LIST_COUNT ->
                    "${(item.value as Int).formatWithSpaces()} ${
                        context.resources.getQuantityString(
                            R.plurals.movie_counter,
                            item.value as Int,
                            item.value
                        )
                    }"
                ContentFeed.SHOWS_IN_LIST_COUNT ->
                    "${(item.value as Int).formatWithSpaces()} ${
                        context.resources.getQuantityString(
                            R.plurals.show_counter,
                            item.value as Int,
                            item.value
                        )
                    }"
                ContentFeed.EPISODES_IN_LIST_COUNT ->
                    "${(item.value as Int).formatWithSpaces()} ${
                        context.resources.getQuantityString(
                            R.plurals.episode_counter,
                            item.value as Int,
                            item.value
                        )
                    }"
                ContentFeed.LIST_COUNT ->
                    "${(item.value as Int).formatWithSpaces()} ${
                        context.resources.getQuantityString(
                            R.plurals.list_counter,
                            item.value as Int,
                            item.value
                        )
                    }"
            }
            // Only POPULAR_TV_SHOWS gets an end icon, and every other feed leaves icon null.
            @DrawableRes var icon: Int? = null
            when (item.feed) {
                ContentFeed.POPULAR_TV_SHOWS -> {
                    icon = R.drawable.ic_fire
                }
                else -> {}
            }
            // Visibility is set on every bind, so a holder reused from a popular-shows row hides
            // the icon again.
            binding.ivIconEnd.isVisible = icon != null
            icon?.let {
                binding.ivIconEnd.setImageResource(it)
            }
            // The text color is applied only when configured. With null, the title keeps whatever
            // color it already has.
            headerTextColor?.let {
                binding.textTitle.setTextColor(it)
                binding.root.invalidate()
            }
            binding.textTitle.text = title
        }
    }
}
