/*
 * Renders TypedValue2 list items as one LabeledTextView each, with a label, a value and an
 * optional complement. onBind dispatches on the item subclass to a bind method, and each bind
 * method accepts only the FilterField types it knows and throws IllegalArgumentException for any
 * other. Every bind path sets isEnabled and the click listener again, because recycled holders
 * keep whatever the last item left. Only linked items stay enabled and forward clicks to
 * OnLinkClickListener. Some texts are reshaped by screen density, through wrapText and through a
 * choice between string resources.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import settings.AppSettings
import app.diff.ItemDelegate
import ru.drarerio.app.data.network.models.movies.ApiMovieStatus
import app.model.FilterField
import app.ui.base.BaseViewHolder
import app.ui.custom.cells.LabeledTextView
import app.ui.fragment.dpToPxFloor
import app.ui.model.ListItem
import app.ui.model.TypedValue2
import app.util.DateUtils
import app.utils.getDensityDpi
import ru.drarerio.app.R

class LabeledTextDelegate(
    private val labelTextColor: Int?,
    private val listener: OnLinkClickListener
) : ItemDelegate() {

    interface OnLinkClickListener {
        fun onLinkClick(link: String?)
    }

    override fun isForType(item: ListItem): Boolean =
        item is TypedValue2

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<TypedValue2> {
        val textView = LabeledTextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The padding is fixed here at creation as 16dp horizontal and 8dp vertical, converted
            // to pixels and rounded down, and is not changed at bind time.
            setPadding(
                16.dpToPxFloor(),
                8.dpToPxFloor(),
                16.dpToPxFloor(),
                8.dpToPxFloor()
            )
        }
        return LabeledTextViewHolder(
            itemView = textView,
            labelTextColor = labelTextColor,
            listener = listener
        )
    }

    class LabeledTextViewHolder(
        itemView: View,
        private val labelTextColor: Int?,
        private val listener: OnLinkClickListener
    ) :
        BaseViewHolder<TypedValue2>(itemView) {

        /** Переносит текст по четыре слова в строке, кроме коротких текстов на экранах с высокой плотностью */
        private fun wrapText(input: String?): String? {
            if (input == null) return null
            val words = input.split(" ")
            // The text is split on single spaces only. With a density above DENSITY_HIGH, a text
            // of one to four words is returned unchanged.
            if (words.size < 5 && getDensityDpi() > DisplayMetrics.DENSITY_HIGH) return input
            // Each fifth word (index 4, 8, …) starts a new line, and the other words after the
            // first are joined by a space. For example, "a b c d e f" becomes "a b c d", a line
            // break, then "e f".
            return words.mapIndexed { i, w ->
                when {
                    i == 0 -> w
                    i % 4 != 0 -> " $w"
                    else -> "\n$w"
                }
            }.joinToString("")
        }

        @SuppressLint("SetTextI18n")
        override fun onBind(item: TypedValue2) {
            // The when covers four subclasses, and the matching bind method sets label, value,
            // complement, enabled state and click handling.
            when (item) {
                is TypedValue2.Default -> bindDefaultItem(item)
                is TypedValue2.WithLink -> bindLinkedItem(item)
                is TypedValue2.WithIntValue -> bindIntItem(item)
                is TypedValue2.WithTwoStringsValue -> bindDateRangeItem(item)
            }

            // Only whether labelTextColor is set matters here. The value, label and complement
            // colors all come from fixed color resources and are applied after the type-specific
            // bind.
            if (labelTextColor != null) {
                (itemView as LabeledTextView).apply {
                    setValueColor(ContextCompat.getColor(itemView.context, R.color.White))
                    setLabelColor(ContextCompat.getColor(itemView.context, R.color.egg))
                    setComplementColor(ContextCompat.getColor(itemView.context, R.color.egg))
                }
            }
        }

        private fun bindDefaultItem(item: TypedValue2.Default) {
            val v = itemView as LabeledTextView
            val labelText = when (item.type) {
                FilterField.MOVIE_STATUS ->
                    v.context.getString(R.string.searchFilterField_movieStatus)

                FilterField.MOVIE_DURATION ->
                    v.context.getString(R.string.searchFilterField_duration)

                FilterField.COUNTRIES ->
                    v.context.getString(R.string.searchFilterField_countries)

                FilterField.PRODUCTION_COMPANIES ->
                    v.context.getString(R.string.searchFilterField_companies)

                FilterField.RELEASE_DATE ->
                    v.context.getString(R.string.searchFilterField_releaseDate)

                // For SHOW_DURATION, the label string resource is chosen by screen density, in the
                // same way as wrapText and buildRangeText choose.
                FilterField.SHOW_DURATION ->
                    v.context.getString(
                        if (getDensityDpi() > DisplayMetrics.DENSITY_HIGH)
                            R.string.format_two_words
                        else
                            R.string.format_three_words
                    )

                FilterField.COUNT_WATCHERS,
                FilterField.COUNT_WATCHERS_MOVIE ->
                    v.context.getString(R.string.searchFilterField_countWatchers)

                else -> throw IllegalArgumentException(
                    "This type (${item.type}) unexpected for onDefaultItemBind"
                )
            }

            // Only the two duration types go through wrapText. Every other type except
            // MOVIE_STATUS shows item.value as it is.
            val valueText = when (item.type) {
                FilterField.SHOW_DURATION,
                FilterField.MOVIE_DURATION ->
                    wrapText(item.value)

                FilterField.MOVIE_STATUS -> {
                    // A status that no API alias maps is shown as "N/A" instead of the raw API
                    // value.
                    val movieStatus = ApiMovieStatus.entries.find { it.apiAlias == item.value }?.toUiMovieStatus()
                    // The item value is compared with the apiAlias of each ApiMovieStatus entry.
                    // The first match is turned into its UI status, whose string resource gives
                    // the shown text.
                    movieStatus?.let { status -> v.context.getString(status.stringRes) } ?: "N/A"
                }

                else -> item.value
            }

            // Default rows are disabled and get no click listener, so a holder recycled from a
            // linked row loses its old handler.
            v.apply {
                isEnabled = false
                setLabel(labelText)
                setValue(valueText)
                setComplement(item.complement)
                setOnClickListener(null)
            }
        }

        private fun bindIntItem(item: TypedValue2.WithIntValue) {
            with(itemView as LabeledTextView) {
                when (item.type) {
                    FilterField.EPISODE_DURATION -> {
                        // The plural form is picked by the minute count, and the same count is
                        // passed as the format argument. A null value leaves the value text null.
                        val valueFormatted = item.value?.let { value ->
                            context.resources.getQuantityString(
                                R.plurals.patternMinuteWithArgument,
                                value,
                                value
                            ).format()
                        }
                        isEnabled = false
                        setLabel(context.getString(R.string.searchFilterField_episodeDuration))
                        setValue(valueFormatted)
                        setComplement(null)
                        setOnClickListener(null)
                    }

                    else -> throw IllegalArgumentException("This type (${item.type}) unexpected for onIntItemBind")
                }
            }
        }

        private fun bindLinkedItem(item: TypedValue2.WithLink) {
            val labelRes = when (item.type) {
                FilterField.RATING_IMDB -> R.string.title_imdb_rating
                FilterField.RATING_KINOPOISK -> R.string.title_kinopoisk_rating
                else -> throw IllegalArgumentException("This type (${item.type}) unexpected for onLinkedItemBind")
            }
            val v = (itemView as LabeledTextView).apply {
                isEnabled = true
                setLabel(context.getString(labelRes))
                setValue(item.value)
                setComplement(item.complement)
            }
            // A row with no link stays enabled, but clicking it does nothing.
            if (item.link != null) v.setOnClickListener { onLinkItemClick(this, item, it) }
            else v.setOnClickListener(null)
        }

        /**
         * The link is sent to the listener through the holder passed in. The clicked view is not
         * used.
         */
        private fun onLinkItemClick(holder: LabeledTextViewHolder, item: TypedValue2.WithLink, view: View) {
            holder.listener.onLinkClick(item.link)
        }

        private fun bindDateRangeItem(item: TypedValue2.WithTwoStringsValue) {
            with(itemView as LabeledTextView) {
                when (item.type) {
                    FilterField.AIR_DATE -> {
                        val valueFormatted = buildRangeText(
                            item.value1, item.value2, context
                        )
                        isEnabled = false
                        setLabel(context.getString(R.string.ls_episodeAirDate))
                        setValue(valueFormatted)
                        setComplement(null)
                        setOnClickListener(null)
                    }

                    else -> throw IllegalArgumentException("This type (${item.type}) unexpected for onIntItemBind")
                }
            }
        }

        private fun buildRangeText(
            value1: String?,
            value2: String?,
            context: Context
        ): String {
            // Both ends are parsed with the date locale from AppSettings. A null result from
            // parsing is treated the same as a blank one.
            val dateLocale = AppSettings.getDateLocale()
            val value1Formatted = DateUtils.parseFlexibleDate(value1, dateLocale)
            val value2Formatted = DateUtils.parseFlexibleDate(value2, dateLocale)
            // When neither end parses, the raw value1 is shown if it has text; otherwise the
            // "planned" string is shown.
            return if (value1Formatted.isNullOrBlank() && value2Formatted.isNullOrBlank()) {
                if (value1.isNullOrBlank()) context.getString(R.string.ls_releaseDate_date_planned) else value1
            } else {
                when {
                    // At least one end parsed. If only value1 parsed, the start-only pattern shows
                    // it alone.
                    value2Formatted.isNullOrEmpty() -> context.getString(R.string.ls_releaseDate_date_pattern_onlyStart, value1Formatted)
                    else -> {
                        // This point is reached whenever value2 parsed, even if value1 did not. In
                        // that case orEmpty puts an empty start into the pattern.
                        val patternRes = if (getDensityDpi() > DisplayMetrics.DENSITY_HIGH)
                            R.string.ls_releaseDate_date_pattern
                        else
                            R.string.ls_releaseDate_date_pattern_align
                        context.resources.getString(patternRes, value1Formatted.orEmpty(), value2Formatted)
                    }
                }
            }
        }
    }
}
