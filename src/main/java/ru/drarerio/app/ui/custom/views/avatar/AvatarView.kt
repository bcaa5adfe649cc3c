/*
 * A frame layout that stacks an oval ring view, a circular image and a pro badge, all anchored to
 * the bottom centre. Sizes come from XML attributes or from configure. relayout turns them into
 * the image's size, padding and bottom margin, and the ring view takes these over so the ring sits
 * behind the image. bind recolours the ring, shows or hides the badge and loads the picture
 * through imageLoader, which must be set before the first bind.
 */
package ru.drarerio.app.ui.custom.views.avatar

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.ShapeAppearanceModel
import app.ui.fragment.dpToPxFloor
import app.ui.fragment.dpToPxInt
import app.content.ImageLoader
import kotlin.math.roundToInt
import app.model.UserGender
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.ProBadgeView

class AvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    @Suppress("LateinitUsage")
    lateinit var imageLoader: ImageLoader

    private var avatarSize: Int = dpToPxFloor(36)
    private var genderStrokeWidth: Int = dpToPxInt(2f)
    private val borderWidth: Int = dpToPxInt(2f)
    private var proBadgeHeight: Int = dpToPxInt(12f)
    private var proBadgeBottomMargin: Int = 0

    private val innerMargin: Int = borderWidth

    val imageView =
        ShapeableImageView(context).apply {
            shapeAppearanceModel = ShapeAppearanceModel()
                .withCornerSize {
                    // A corner radius of half the width turns the square image into a circle.
                    it.width() * 0.5f
                }
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
        }

    private val ringDrawable =
        (GradientDrawable().mutate() as GradientDrawable).apply {
            shape = GradientDrawable.OVAL
        }

    private val ringView = View(context)

    private val proBadge =
        ProBadgeView(context).apply {
            layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
            )
            visibility = View.GONE
            (layoutParams as ViewGroup.MarginLayoutParams).updateMarginsRelative(bottom = innerMargin)
        }

    /**
     * When true, the image keeps its raised bottom margin whether or not the badge shows, so the
     * avatar does not shift between pro and non-pro bindings.
     */
    private var proBadgeSpaceReserved: Boolean = false

    init {
        context.obtainStyledAttributes(attrs, R.styleable.AvatarView).also { typedArray ->
            avatarSize = typedArray.getDimensionPixelSize(R.styleable.AvatarView_avatarSize, avatarSize)
            genderStrokeWidth = typedArray.getDimensionPixelSize(R.styleable.AvatarView_genderStrokeWidth, genderStrokeWidth)
            proBadgeHeight = typedArray.getDimensionPixelSize(R.styleable.AvatarView_proBadgeHeight, proBadgeHeight)
            proBadgeSpaceReserved = typedArray.getBoolean(R.styleable.AvatarView_proBadgeSpaceReserved, proBadgeSpaceReserved)
        }.recycle()
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // relayout runs before the views are added. It only needs the layout params from the
        // initializers above, which run first because they are declared earlier.
        relayout()
        addView(ringView)
        addView(imageView)
        addView(proBadge)
    }

    private fun updateStroke(
        gender: UserGender?,
        isDeletedOrBlocked: Boolean,
        backgroundColor: Int?,
    ) {
        val color =
            when {
                // A deleted or blocked user always gets the unknown-gender colour, whatever the
                // gender.
                isDeletedOrBlocked -> R.color.avatar_border_unknown
                gender == UserGender.MALE -> R.color.avatar_border_male
                gender == UserGender.FEMALE -> R.color.avatar_border_female
                else -> R.color.avatar_border_unknown
            }
        // A null background leaves the fill from an earlier call in place rather than clearing it.
        if (backgroundColor != null) {
            ringDrawable.setColor(backgroundColor)
        }
        ringDrawable.setStroke(genderStrokeWidth, ContextCompat.getColor(context, color))
    }

    private fun relayout() {
        val layoutParams = proBadge.layoutParams
        layoutParams.height = proBadgeHeight
        proBadge.layoutParams = layoutParams
        // Raises the image by half the badge height minus innerMargin. With a 24 px badge and a 4
        // px border that is 12 - 4 = 8 px, so the badge, which starts 4 px up, overlaps the
        // image's lower edge.
        proBadgeBottomMargin = (proBadgeHeight / 2f).roundToInt() - innerMargin

        // The image is padded by the stroke and border so the ring view behind it stays visible.
        val innerPadding = genderStrokeWidth + borderWidth
        // The size grows by innerPadding only once, while padding is applied on both sides. For a
        // 72 px avatar with a 4 px stroke and a 4 px border, imageSize is 80 and the picture
        // inside is 80 - 16 = 64 px.
        val imageSize = avatarSize + innerPadding
        imageView.updateLayoutParams<MarginLayoutParams> {
            width = imageSize
            height = imageSize
            updateMarginsRelative(bottom = if (proBadgeSpaceReserved) proBadgeBottomMargin else 0)
        }
        imageView.setPaddingRelative(innerPadding, innerPadding, innerPadding, innerPadding)
        // The ring view takes the image's layout params, so it gets the same size, gravity and
        // margin, and the ring shows around the padded picture.
        ringView.layoutParams = imageView.layoutParams
        ringView.background = ringDrawable
        invalidate()
        requestLayout()
    }

    private fun setImage(image: String?) {
        imageLoader.loadUrl(imageView, image, false)
    }

    private fun setIsProBadge(isPro: Boolean) {
        // Without reserved space the margin follows the badge: it is raised only while the badge
        // is visible. It is reassigned to the ring view so both move together.
        if (!proBadgeSpaceReserved) {
            (imageView.layoutParams as MarginLayoutParams).bottomMargin = if (isPro) {
                proBadgeBottomMargin
            } else {
                0
            }
            ringView.layoutParams = imageView.layoutParams
        }
        proBadge.visibility = if (isPro) View.VISIBLE else View.GONE
    }

    /**
     * Applies new sizes and lays the view out again.
     * @param proBadgeSpaceReserved <code>true</code> if the space for the pro badge under the image is kept
     * even while the badge is hidden
     */
    fun configure(
        avatarSize: Int,
        genderStrokeWidth: Int,
        proBadgeHeight: Int,
        proBadgeSpaceReserved: Boolean,
    ) {
        this.avatarSize = avatarSize
        this.genderStrokeWidth = genderStrokeWidth
        this.proBadgeHeight = proBadgeHeight
        this.proBadgeSpaceReserved = proBadgeSpaceReserved
        // relayout sets an unreserved margin back to 0, so a visible badge gets its raised margin
        // again only on the next bind.
        relayout()
    }

    fun bind(
        gender: UserGender?,
        isDeletedOrBlocked: Boolean,
        isPro: Boolean,
        image: String?,
        backgroundColor: Int? = null,
    ) {
        updateStroke(gender, isDeletedOrBlocked, backgroundColor)
        // The badge is hidden for deleted or blocked users even if they are pro.
        setIsProBadge(isPro && !isDeletedOrBlocked)
        setImage(image)
    }
}
