/*
 * Builds three MaterialTextViews in code and stacks them vertically in the order label, value,
 * complement, so the view needs no layout file. Each setter changes a single child, and only
 * setComplement also changes visibility.
 */
package app.ui.custom.cells

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import com.google.android.material.textview.MaterialTextView

/**
 * A label with its value below it and an optional complement line after the value. The
 * complement line is hidden while it has no text.
 */
class LabeledTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val labelView = MaterialTextView(context)
    private val valueView = MaterialTextView(context)
    private val complementView = MaterialTextView(context)

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(valueView)
        addView(complementView)
        // Starts hidden so an unset complement takes no space, the same rule setComplement
        // applies.
        complementView.isVisible = false
    }

    fun setLabel(text: String?) {
        labelView.text = text
    }

    fun setValue(text: String?) {
        valueView.text = text
    }

    fun setComplement(text: String?) {
        complementView.text = text
        // Null and empty text both hide the line. For example, setComplement("") clears and hides
        // it, while setComplement(" ") keeps it visible.
        complementView.isVisible = !text.isNullOrEmpty()
    }

    fun setLabelColor(@ColorInt color: Int) {
        labelView.setTextColor(color)
    }

    fun setValueColor(@ColorInt color: Int) {
        valueView.setTextColor(color)
    }

    fun setComplementColor(@ColorInt color: Int) {
        complementView.setTextColor(color)
    }
}
