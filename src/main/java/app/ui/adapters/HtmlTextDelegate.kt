/*
 * Shows an HTML text block that can be collapsed to a line limit, with an optional bottom scrim
 * and a callback that reports whether the text runs past that limit. The delegate builds the scrim
 * tint once from backgroundColor and hands the colors, link handler and callback to each holder.
 * On bind, the holder picks a line limit from the item's isEllipsized and isExpanded state and
 * sets the HTML. While isEllipsized is still null, it measures the line count, either at once or
 * after the next layout, and passes the result to onEllipsizeResult.
 */
package app.ui.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.model.HtmlTextItem
import app.ui.model.ListItem
import app.utils.resolveThemeColor
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemHtmlTextBinding
import ru.drarerio.app.utils.extensions.setHtmlText

class HtmlTextDelegate(
    private val htmlTextColor: Int?,
    private val backgroundColor: Int?,
    private val customLinkHandler: ((String) -> Unit)?,
    private val onEllipsizeResult: ((item: HtmlTextItem, isEllipsized: Boolean) -> Unit)?,
) : ItemDelegate() {

    /**
     * Built once per delegate and shared by all holders; it stays null when no background color is
     * given, and then the scrim tint is never touched.
     */
    private val tint: ColorStateList? = backgroundColor?.let { color ->
        ColorStateList.valueOf(color)
    }

    class HtmlTextViewHolder(
        itemView: View,
        private val htmlTextColor: Int?,
        private val backgroundColor: Int?,
        private val tint: ColorStateList?,
        private val onLinkClick: ((String) -> Unit)?,
        private val onEllipsizeResult: ((item: HtmlTextItem, isEllipsized: Boolean) -> Unit)?,
    ) : BaseViewHolder<HtmlTextItem>(itemView) {

        private val binding by viewBinding(ItemHtmlTextBinding::bind)

        override fun onBind(item: HtmlTextItem) {
            with(binding) {
                // Without a custom color, the text takes the theme's primary text color resolved
                // from the holder's context.
                tvContent.setTextColor(
                    htmlTextColor
                        ?: resolveThemeColor(itemView.context, android.R.attr.textColorPrimary)
                )
                // Links are recolored only alongside a custom text color. Because htmlTextColor is
                // fixed per delegate, every holder takes the same branch.
                if (htmlTextColor != null) {
                    tvContent.setLinkTextColor(
                        ContextCompat.getColor(itemView.context, R.color.on_secondary_container)
                    )
                }

                // Example with maxLines 3: when the state is unknown and collapsed, the limit is
                // 4, so an overflowing text shows a fourth line that the measurement below can
                // detect. When the state is known not ellipsized, or the item is expanded, there
                // is no limit. When it is ellipsized and collapsed, the limit is 3.
                val maxLines = when {
                    // Если это первое отображение или ещё не знаем, эллипсизирован ли текст
                    item.isEllipsized == null && !item.isExpanded ->
                        minOf(item.maxLines + 1, Int.MAX_VALUE)

                    // Если текст уже проверен и он НЕ эллипсизирован, или это уже expand, показываем все
                    item.isEllipsized == false || item.isExpanded ->
                        Int.MAX_VALUE

                    // Иначе обычное ограничение
                    else -> item.maxLines
                }

                tvContent.maxLines = maxLines

                if (backgroundColor != null) {
                    ViewCompat.setBackgroundTintList(scrimBottom, tint)
                }

                // The scrim appears only when a callback exists and the state is unknown, or the
                // item is collapsed and not known to fit. For example, ellipsized and collapsed
                // shows it, and known-fitting hides it. While isEllipsized is null it shows even
                // for an expanded item.
                binding.scrimBottom.visibility =
                    if (
                        onEllipsizeResult != null &&
                        (item.isEllipsized == null || !item.isExpanded && item.isEllipsized != false)
                    ) View.VISIBLE else View.GONE

                tvContent.setHtmlText(
                    html = item.text,
                    enableLinks = true,
                    onLinkClick = onLinkClick
                )

                // Both calls are made after maxLines and the text change, so the next layout uses
                // the new limit and content before any measurement.
                tvContent.invalidate()
                tvContent.requestLayout()

                // The measurement runs only while the result is unknown, so an item that already
                // carries isEllipsized is not reported again.
                if (onEllipsizeResult != null && item.isEllipsized == null) {
                    if (tvContent.isLaidOut && !tvContent.isLayoutRequested) {
                        // The comparison is against item.maxLines, not the +1 limit. With maxLines
                        // 3, a count of 4 lines means the text overflows.
                        val ellipsized = tvContent.lineCount > item.maxLines
                        onEllipsizeResult.invoke(item, ellipsized)
                    } else {
                        // When a layout is still pending, the line count is read on the next
                        // layout change instead, because before that it may reflect old text or an
                        // old limit.
                        tvContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // The listener removes itself first, so it fires once for this
                                // bind.
                                v.removeOnLayoutChangeListener(this)
                                val ellipsized = (v as TextView).lineCount > item.maxLines
                                onEllipsizeResult.invoke(item, ellipsized)
                            }
                        })
                    }
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<HtmlTextItem> =
        HtmlTextViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_html_text, parent, false),
            htmlTextColor = htmlTextColor,
            backgroundColor = backgroundColor,
            tint = tint,
            onLinkClick = customLinkHandler,
            onEllipsizeResult = onEllipsizeResult
        )

    override fun isForType(item: ListItem): Boolean = item is HtmlTextItem
}
