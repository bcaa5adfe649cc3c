/*
 * Shows text as a small, centred, bold, all-caps 8sp label on the bg_label drawable, tinted with a
 * color read from XML. When the XML gives no color, the default label background color is used.
 * All styling is applied once in the constructor, so later setter calls on the view override it.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.appcompat.content.res.AppCompatResources
import app.ui.fragment.dpToPxInt
import ru.drarerio.app.R

class LabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @ColorInt
    private val tintColor: Int

    init {
        // Index 0 is the first attribute in the LabelView styleable array, and the attribute array
        // is recycled right after that single read.
        var ta = getContext().obtainStyledAttributes(attrs, R.styleable.LabelView)
        tintColor = ta.getColor(
            0,
            ContextCompat.getColor(context, R.color.defaultLabelBackground)
        )
        ta.recycle()

        val background = AppCompatResources.getDrawable(context, R.drawable.bg_label)?.apply {
            setTint(tintColor)
        }

        setBackground(background);

        textAlignment = View.TEXT_ALIGNMENT_CENTER
        isAllCaps = true
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 8f)

        setTypeface(getTypeface(), Typeface.BOLD)

        setPaddingRelative(dpToPxInt(4f), dpToPxInt(2f), dpToPxInt(4f), dpToPxInt(2f))
    }
}
