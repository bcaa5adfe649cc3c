/*
 * Lays out three tappable social login icons (VK, Facebook, Twitter) in one row inside a
 * fixed-size frame and forwards each tap to a listener. init places the icons by left offsets
 * passed to LayoutHelper.createFrame. onMeasure forces exact dimensions computed from the same
 * size constants, so the frame fits the row plus padding. When listener is null, taps do nothing.
 */
package ru.drarerio.app.ui.custom.cells

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import ru.drarerio.app.R
import app.ui.fragment.dpToPxFloor
import layout.LayoutHelper

class SocialAuthCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The sizes are in dp: onMeasure and the padding convert them with dpToPxFloor.
     */
    private val iconSize = 36

    /**
     * This is the gap between neighbouring icons, used both for the icon offsets and for the
     * measured width.
     */
    private val iconSpacing = 12

    /**
     * Applied on all four sides, and counted twice in each measured dimension.
     */
    private val iconPadding = 16

    private val iconVk =
        ImageView(context)
            .apply {
                setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_auth_vk
                ))
                setOnClickListener {
                    // The listener is read at click time, so it can be set or replaced after
                    // construction.
                    listener?.onVkClick()
                }
            }

    private val iconFacebook =
        ImageView(context)
            .apply {
                setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_auth_fb
                ))
                setOnClickListener {
                    listener?.onFacebookClick()
                }
            }

    private val iconTwitter =
        ImageView(context)
            .apply {
                setImageDrawable(AppCompatResources.getDrawable(context,
                    R.drawable.ic_auth_twitter
                ))
                setOnClickListener {
                    listener?.onTwitterClick()
                }
            }

    var listener: SocialAuthListener? = null

    init {
        val padding = iconPadding.dpToPxFloor()
        setPadding(padding, padding, padding, padding)
        // The offsets 0, 48 and 96 (multiples of iconSize + iconSpacing) put the icons side by
        // side with a 12 gap.
        addView(iconVk, LayoutHelper.createFrame(iconSize, iconSize, Gravity.START, 0, 0, 0, 0))
        addView(iconFacebook, LayoutHelper.createFrame(iconSize, iconSize, Gravity.START,
            iconSize + iconSpacing, 0, 0, 0))
        addView(iconTwitter, LayoutHelper.createFrame(iconSize, iconSize, Gravity.START,
            (iconSize + iconSpacing) * 2, 0, 0, 0))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // EXACTLY ignores the parent's specs. The width is 36*3 + 12*2 + 16*2 = 164 dp, and the
        // height is 36 + 16*2 = 68 dp, both converted to px.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec((iconSize * 3 + iconSpacing * 2 + iconPadding * 2).dpToPxFloor(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((iconSize + iconPadding * 2).dpToPxFloor(), MeasureSpec.EXACTLY))
    }

    interface SocialAuthListener {

        fun onVkClick()
        fun onFacebookClick()
        fun onTwitterClick()

    }
}
