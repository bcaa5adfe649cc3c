/*
 * Builds the tooltip card for one showcase message as a vertical layout with the bg_tooltip
 * background and padding. Each setShowCaseMessage call rebuilds the card from scratch. It clears
 * all children, then adds the title text, the description text and a row of buttons. Taps are
 * routed to the message's ActionListener: the primary button calls onFinish on the last item and
 * onNext otherwise, while the Skip button calls onSkip. A null listener makes both buttons do
 * nothing.
 */
package showcase2

import ru.drarerio.app.R
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import app.ui.fragment.dpToPxFloor
import app.utils.createFrameLayoutParams
import app.utils.createLinearLayoutParams
import com.google.android.material.button.MaterialButton

@SuppressLint("ViewConstructor")
class ShowCaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.bg_tooltip)
        setPadding(dpToPxFloor(16))
        // A clickable view consumes the touches it receives, so taps on the card are not passed to
        // views beneath it.
        isClickable = true
    }

    /**
     * Both buttons share one FrameLayout, with Skip pinned to the start and the primary button to
     * the end, both vertically centred. On the last item there is no Skip, and the frame wraps its
     * content and aligns to the card's end. Otherwise it gets width 256 and start gravity.
     */
    private fun addActionButtons(showCaseMessage: ShowCaseMessage) {
        FrameLayout(context)
            .apply {
                if (!showCaseMessage.isLastItem) {
                    // Styled through the theme's buttonBarButtonStyle attribute passed as
                    // defStyleAttr, then given white, mixed-case text.
                    MaterialButton(context, null, R.attr.buttonBarButtonStyle)
                        .apply {
                            setTextColor(ContextCompat.getColor(context, android.R.color.white))
                            setText(R.string.btn_skip)
                            isAllCaps = false
                            setOnClickListener { handleNegativeClick(showCaseMessage, it) }
                        }
                        .also {
                            addView(
                                it,
                                createFrameLayoutParams(
                                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.START
                                )
                            )
                        }
                }

                // Themed by a fixed style resource id wrapped in ContextThemeWrapper. Its colours
                // invert the card's: tooltipText becomes the background and tooltipBackground the
                // text.
                MaterialButton(
                    ContextThemeWrapper(
                        context,
                        2132018447
                    )
                ).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.tooltipText))
                    setTextColor(ContextCompat.getColor(context, R.color.tooltipBackground))
                    setText(if (showCaseMessage.isLastItem) R.string.btn_done else R.string.btn_next)
                    isAllCaps = false
                    setOnClickListener { handlePositiveClick(showCaseMessage, it) }
                }
                    .also {
                        addView(
                            it,
                            createFrameLayoutParams(
                                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                                gravity = Gravity.CENTER_VERTICAL or Gravity.END
                            )
                        )
                    }
            }
            .also {
                addView(
                    it,
                    createLinearLayoutParams(
                        width = when {
                            !showCaseMessage.isLastItem -> 256
                            else -> ViewGroup.LayoutParams.WRAP_CONTENT
                        },
                        height = ViewGroup.LayoutParams.WRAP_CONTENT,
                        gravity = when {
                            !showCaseMessage.isLastItem -> Gravity.START
                            else -> Gravity.END
                        },
                        topMargin = 8
                    )
                )
            }
    }

    /**
     * Only forwards to onSkip; with a null listener the tap has no effect.
     */
    private fun handleNegativeClick(showCaseMessage: ShowCaseMessage, view: View) {
        showCaseMessage.listener?.onSkip()
    }

    /**
     * The callback depends on isLastItem alone, so the same button ends the sequence on the last
     * message and advances it otherwise.
     */
    private fun handlePositiveClick(showCaseMessage: ShowCaseMessage, view: View) {
        when {
            showCaseMessage.isLastItem -> showCaseMessage.listener?.onFinish()
            else -> showCaseMessage.listener?.onNext()
        }
    }

    /**
     * Adds the message's description resource as the larger 16sp text below the title. Its top
     * margin comes from dpToPxFloor(4), and its width is capped through maxWidth.
     */
    private fun addTitleView(showCaseMessage: ShowCaseMessage) {
        addView(
            TextView(context).apply {
                setText(showCaseMessage.description)
                setTextColor(ContextCompat.getColor(context, R.color.tooltipText))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
                maxWidth = dpToPxFloor(256)
            },
            createLinearLayoutParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                topMargin = dpToPxFloor(4)
            )
        )
    }

    /**
     * Adds the message's title resource as the first child, in small 12sp single-line text, so a
     * long title stays on one line instead of wrapping.
     */
    private fun addDescriptionView(showCaseMessage: ShowCaseMessage) {
        addView(
            TextView(context).apply {
                setText(showCaseMessage.title)
                setTextColor(ContextCompat.getColor(context, R.color.tooltipText))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
                isSingleLine = true
            },
            createLinearLayoutParams(
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun setShowCaseMessage(showCaseMessage: ShowCaseMessage) {
        // removeAllViews drops the previous message's views and click listeners. The children are
        // then appended top to bottom: title text, description text, buttons.
        removeAllViews()
        addDescriptionView(showCaseMessage)
        addTitleView(showCaseMessage)
        addActionButtons(showCaseMessage)
    }

    /**
     * title and description are string resource ids handed to TextView.setText; listener may be
     * null.
     */
    data class ShowCaseMessage(
        val title: Int,
        val description: Int,
        val isLastItem: Boolean,
        val listener: ActionListener?
    )

    /**
     * onSkip can fire only from non-last messages, onFinish only from the last one, and onNext
     * only from non-last ones.
     */
    interface ActionListener {
        fun onNext()

        fun onSkip()

        fun onFinish()
    }
}
