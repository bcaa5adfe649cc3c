/*
 * A floating card with a counter and a label for stepping through new comments or new replies; it
 * slides itself out of view and back. setState binds texts and colors for the chosen mode, then
 * animates visibility. The animator moves translationY from 0 (shown) to the total height
 * (hidden), and onSizeChanged refreshes that end value. When configure turns on padding sync, each
 * frame also sets the RecyclerView's bottom padding to the part of the card still on screen.
 * Clicks on the card and on the icon go to the two listeners given to configure.
 */
package ru.drarerio.app.ui.custom.cells

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.setImageTintColor
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt
import ru.drarerio.app.R

class ScrollToNewCommentCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private var container: LinearLayout? = null
    private var currentPositionText: MaterialTextView? = null
    private var countText: MaterialTextView? = null
    private var labelText: MaterialTextView? = null
    private var icon: ImageView? = null
    private var divider: View? = null
    private var badgeText: MaterialTextView? = null

    private var recyclerView: RecyclerView? = null
    private var syncRecyclerViewPadding = false
    private var goToNextCommentListener: OnClickListener? = null
    private var closeListener: OnClickListener? = null

    /**
     * Holds the requested visibility, not the view's current one. It starts from the visibility
     * after inflation and changes only in setVisibleWithAnimation.
     */
    private val visible = AtomicBoolean(visibility == VISIBLE)
    private val animator = ValueAnimator().apply {
        interpolator = FastOutSlowInInterpolator()
        // This range is a placeholder; onSizeChanged sets the real end value once the height is
        // known.
        setFloatValues(0F, 0F)
        addUpdateListener { this@ScrollToNewCommentCell.onAnimationUpdate(it) }
        addListener(object : Animator.AnimatorListener {
            // This fires on start and on reverse, so the card is visible before it slides in.
            override fun onAnimationStart(animation: Animator) {
                this@ScrollToNewCommentCell.visibility = VISIBLE
            }

            override fun onAnimationRepeat(animation: Animator) = Unit

            override fun onAnimationCancel(animation: Animator) = Unit

            override fun onAnimationEnd(animation: Animator) {
                // An animation that ends at 0 has played back to the shown position. Any other end
                // value means it slid down, so the card leaves layout.
                this@ScrollToNewCommentCell.visibility =
                    if (this@apply.animatedValue == 0F) VISIBLE else GONE
            }
        })
    }

    /**
     * Both content states carry the same fields; they differ only in the mode flag that setState
     * passes to bindState.
     */
    sealed interface State {
        data class NewComments(
            val currentPosition: Int,
            val count: Int,
            val isHidden: Boolean
        ) : State

        data class NewReplies(
            val currentPosition: Int,
            val count: Int,
            val isHidden: Boolean
        ) : State

        data object None : State
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_scroll_to_new_comment, this, true)

        container = findViewById(R.id.container)
        currentPositionText = findViewById(R.id.currentPositionText)
        countText = findViewById(R.id.countText)
        labelText = findViewById(R.id.labelText)
        icon = findViewById(R.id.icon)
        divider = findViewById(R.id.divider)
        badgeText = findViewById(R.id.badgeText)

        setOnClickListener {
            goToNextCommentListener?.also { listener ->
                listener.onClick(it)
            }
        }

        icon?.setOnClickListener {
            closeListener?.onClick(it)
        }
    }

    /**
     * This is the distance needed to push the card fully out of view: its height, plus its bottom
     * margin, plus 16.dpToPxFloor(). For example, a height of 150, a margin of 24 and a helper
     * result of 48 give 222F. Before the first layout the height is 0, so this returns 0.
     */
    private fun getTotalHeight(): Float {
        val cardHeight = height
        val margins = 16.dpToPxFloor()
        return if (cardHeight > 0) {
            (cardHeight + ((this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + margins)
                .toFloat()
        } else {
            0F
        }
    }

    private fun onAnimationUpdate(animation: ValueAnimator) {
        (animation.animatedValue as? Float)?.also { value ->
            translationY = value
            if (syncRecyclerViewPadding) {
                // The list's bottom padding follows the visible part of the cell
                val delta = (getTotalHeight() - value).roundToInt()
                // With a total height of 222 and a frame value of 100, the bottom padding becomes
                // 122; fully hidden (222) gives 0. coerceAtLeast stops the padding going negative
                // if the height shrank during the animation.
                recyclerView?.apply {
                    setPaddingRelative(
                        paddingStart,
                        paddingTop,
                        paddingEnd,
                        delta.coerceAtLeast(0)
                    )
                }
            }
        }
    }

    private fun bindCounters(count: Int, currentPosition: Int) {
        // The counter block is hidden when count is 0 or less, or when currentPosition is 0.
        // Position 0 is the same case in which bindLabel picks the summary label.
        container?.visibility = if (count <= 0 || currentPosition == 0) {
            GONE
        } else {
            VISIBLE
        }
        currentPositionText?.text = currentPosition.toString()
        countText?.text = count.toString()
    }

    private fun bindLabel(isReplyMode: Boolean, currentPosition: Int, count: Int) {
        labelText?.setText(
            when {
                // At position 0 the label depends on count: more than one gives the "all new"
                // string, otherwise the singular one. Any other position gives the plain comment
                // or original-comment label.
                currentPosition == 0 -> {
                    when {
                        count > 1 -> if (isReplyMode) R.string.base_all_new_replies else R.string.base_all_new_comments
                        else -> if (isReplyMode) R.string.base_new_reply else R.string.base_new_comment
                    }

                }

                else ->
                    if (isReplyMode) R.string.base_original_comment else R.string.base_comment
            }
        )
    }

    private fun bindState(isReplyMode: Boolean, count: Int, currentPosition: Int) {
        bindCounters(count, currentPosition)
        bindLabel(isReplyMode, currentPosition, count)
        setColors(isReplyMode)
    }

    private fun setColors(isReplyMode: Boolean) {
        // Reply mode puts pink_400 accents on a red_500 card whose stroke matches the background.
        // Comment mode puts yellow_500 accents on red_400, with the stroke in the accent color.
        val baseColor = ContextCompat.getColor(context, if (isReplyMode) R.color.pink_400 else R.color.yellow_500)
        icon?.also { imageView ->
            imageView.setImageTintColor(baseColor)
        }
        labelText?.setTextColor(baseColor)
        divider?.setBackgroundColor(baseColor)
        currentPositionText?.setTextColor(baseColor)
        badgeText?.setTextColor(baseColor)
        countText?.setTextColor(baseColor)

        val backgroundColor =
            ContextCompat.getColor(context, if (isReplyMode) R.color.red_500 else R.color.red_400)
        setCardBackgroundColor(backgroundColor)
        setStrokeColor(
            ColorStateList.valueOf(if (isReplyMode) backgroundColor else baseColor))
    }

    /**
     * This acts only when the request differs from the last one. Hiding from rest starts the
     * animator forward, from 0 to the full height. Every other case calls reverse: on a stopped
     * animator that plays it back to show the card, and on a running one it turns the motion round
     * partway.
     */
    private fun setVisibleWithAnimation(isVisible: Boolean) {
        synchronized(this) {
            if (visible.get() != isVisible) {
                visible.set(isVisible)
                if (!animator.isRunning && !isVisible) {
                    animator.start()
                } else {
                    animator.reverse()
                }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the hidden end equal to the current full height. Until the first nonzero height
        // the range stays 0 to 0, so hiding moves nothing.
        animator.setFloatValues(0F, getTotalHeight())
    }

    /**
     * Until this is called, clicks reach no one and padding sync is off. The RecyclerView may be
     * null, in which case only the card moves.
     */
    fun configure(
        recyclerView: RecyclerView?,
        syncRecyclerViewPadding: Boolean,
        onGoToNextCommentClickListener: OnClickListener,
        onCloseClickListener: OnClickListener
    ) {
        this.recyclerView = recyclerView
        this.syncRecyclerViewPadding = syncRecyclerViewPadding
        this.goToNextCommentListener = onGoToNextCommentClickListener
        this.closeListener = onCloseClickListener
    }

    /**
     * Binding runs before the visibility change, so a card that slides in already shows the new
     * texts and colors. None keeps the previous texts and colors and only hides the card.
     */
    fun setState(state: State) {
        synchronized(this) {
            when (state) {
                is State.NewComments -> {
                    bindState(false, state.count, state.currentPosition)
                    setVisibleWithAnimation(!state.isHidden)
                }

                is State.NewReplies -> {
                    bindState(true, state.count, state.currentPosition)
                    setVisibleWithAnimation(!state.isHidden)
                }

                is State.None -> {
                    setVisibleWithAnimation(false)
                }
            }
        }
    }
}
