/*
 * Shows a dialog that presents one paid feature, or a notice about the paid status, together with
 * a buy card and a buy button. A Builder gathers the feature type, purchase state, listeners and a
 * flag to hide the buy views, then copies them onto a new dialog. The views are only looked up in
 * onCreate, when the dialog is first shown, and the content is filled in from the type and state
 * at that point. After that, setting state repaints the buy card right away. Cancelling runs the
 * cancel callback once.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.model.ProFeature
import app.model.ProPurchaseType
import app.ui.fragment.dpToPxFloor
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R
import ru.drarerio.app.ui.custom.views.ProBadgeView

class ProFeatureDialog(context: Context) : Dialog(context) {

    /**
     * Collects the settings in any order. Unless changed, the type is ADD_EPISODE_TO_IGNORED_LIST,
     * the state is BUY, the buy views are visible and no listeners are set.
     */
    class Builder {
        private var closeListener: ((ProFeatureDialog) -> Unit)? = null
        private var actionListener: ((v: View, dialog: ProFeatureDialog) -> Unit)? = null
        private var cancelListener: (() -> Unit)? = null

        private var type: ProFeature = ProFeature.ADD_EPISODE_TO_IGNORED_LIST
        private var state: ProPurchaseType = ProPurchaseType.BUY
        private var hideBuyViews: Boolean = false

        /**
         * Copies every setting onto a new dialog but does not show it. Because the views are bound
         * only in onCreate, these values are already in place when initViews reads them.
         */
        fun build(context: Context): ProFeatureDialog =
            ProFeatureDialog(context).apply {
                this.type = this@Builder.type
                this.state = this@Builder.state
                this.onCloseListener = this@Builder.closeListener
                this.onActionListener = this@Builder.actionListener
                this.onCancelListener = this@Builder.cancelListener
                this.hideBuyViews = this@Builder.hideBuyViews
            }

        fun hideBuyViews(value: Boolean): Builder = apply { this.hideBuyViews = value }
        fun onClose(listener: (ProFeatureDialog) -> Unit): Builder =
            apply { this.closeListener = listener }

        fun onCancel(listener: () -> Unit): Builder = apply { this.cancelListener = listener }
        fun onAction(listener: (v: View, dialog: ProFeatureDialog) -> Unit): Builder =
            apply { this.actionListener = listener }

        fun state(state: ProPurchaseType): Builder = apply { this.state = state }
        fun type(type: ProFeature): Builder = apply { this.type = type }

        /**
         * Returns the shown dialog so the caller can later change its state, for example to
         * ACTIVATION while a purchase is running.
         */
        fun buildAndShow(context: Context) = build(context).apply { show() }
    }

    /**
     * True only after initViews has looked up the title view. Both update methods check this,
     * because the state setter can run before the dialog has ever been shown.
     */
    private val isViewsBound: Boolean get() = titleView != null

    private var onActionListener: ((v: View, dialog: ProFeatureDialog) -> Unit)? = null
    private var onCloseListener: ((dialog: ProFeatureDialog) -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    /**
     * Before the views are bound, this only stores the value, which initViews applies later. After
     * that, each assignment repaints the buy card at once.
     */
    var state: ProPurchaseType = ProPurchaseType.BUY
        set(value) {
            field = value

            updateButtonState()
        }

    /**
     * Set only by the Builder and read in initViews, so changing either after the dialog is shown
     * has no effect.
     */
    private var type: ProFeature = ProFeature.ADD_EPISODE_TO_IGNORED_LIST
    private var hideBuyViews: Boolean = false

    private var titleView: MaterialTextView? = null
    private var footerView: MaterialTextView? = null
    private var descriptionView: MaterialTextView? = null
    private var proBadgeView: ProBadgeView? = null
    private var iconView: ImageView? = null

    private var buyCard: MaterialCardView? = null
    private var buttonText: MaterialTextView? = null

    private var buyButton: MaterialButton? = null

    /**
     * Runs once, from onCreate. The order matters: setContentView must come first so findViewById
     * can find the views, the hideBuyViews flag then decides visibility and listeners, and only
     * then are the content and button filled in from type and state.
     */
    private fun initViews() {
        setContentView(R.layout.dialog_buy_pro_feature)

        // Removing the window background and using full width with wrapped height leaves the
        // layout's own views as the visible dialog body.
        window?.setBackgroundDrawable(null)
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        titleView = findViewById(R.id.title_view)
        footerView = findViewById(R.id.footer_view)
        // The !! throws if the layout has no description_view, and the cast assumes margin layout
        // params. With the buy views hidden, an 8 dp bottom margin keeps space under the
        // description.
        descriptionView = findViewById<MaterialTextView>(R.id.description_view)!!.apply {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = if (hideBuyViews) dpToPxFloor(8) else 0
            }
        }
        proBadgeView = findViewById(R.id.pro_badge_view)
        iconView = findViewById(R.id.icon_view)

        buyCard = findViewById(R.id.buy_card_view)
        buttonText = findViewById(R.id.button_text)

        buyButton = findViewById(R.id.buy_button)

        buyCard?.isVisible = !hideBuyViews
        buyButton?.isGone = hideBuyViews

        // When the buy views are hidden, no click listeners are attached, so the close and action
        // listeners never fire.
        if (!hideBuyViews) {
            // A tap on the card calls the close listener. A tap on the button calls the action
            // listener with the tapped view and this dialog, so the caller can dismiss it or
            // change its state.
            buyCard?.setOnClickListener { onCloseListener?.invoke(this) }
            buyButton?.setOnClickListener { onActionListener?.invoke(it, this) }
        }

        updateContent()
        updateButtonState()
    }

    /**
     * The listener is cleared before super.cancel, so a second cancel call does not run it again.
     */
    override fun cancel() {
        onCancelListener?.invoke()
        onCancelListener = null

        super.cancel()
    }

    /**
     * BUY only enables the card and colors it green; it leaves buttonText as it is. ACTIVATION
     * disables the card, turns it gray and shows the extending text for EXTEND_PRO or the
     * activation text for any other type.
     */
    private fun updateButtonState() {
        if (isViewsBound) {
            when (state) {
                ProPurchaseType.BUY -> {
                    buyCard?.isEnabled = true
                    buyCard?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.green))
                }
                ProPurchaseType.ACTIVATION -> {
                    buyCard?.isEnabled = false
                    buttonText?.setText(if (type == ProFeature.EXTEND_PRO) R.string.extending else R.string.activation)
                    buyCard?.setCardBackgroundColor(ContextCompat.getColor(context, R.color.gray))
                }
            }
        }
    }

    /**
     * Each type sets the title, icon and description, and some also hide parts. This method only
     * hides views and never shows them again, so it relies on running once per dialog from
     * initViews.
     */
    private fun updateContent() {
        if (isViewsBound) {
            when (type) {
                ProFeature.COMMENT_UNRELEASED_EPISODES_AND_MOVIES -> {
                    titleView?.text = context.getString(R.string.pro_feature_commenting_unreleased_title)
                    iconView?.setImageResource(R.drawable.ic_event_busy)
                    descriptionView?.text = context.getString(R.string.pro_feature_commenting_unreleased_description)
                }

                ProFeature.CHANGE_WATCH_DATE -> {
                    titleView?.text = context.getString(R.string.pro_feature_change_watch_date_title)
                    iconView?.setImageResource(R.drawable.ic_event_note)
                    descriptionView?.text = context.getString(R.string.pro_feature_change_watch_date_description)
                }

                ProFeature.ATTACH_IMAGE_TO_COMMENT -> {
                    titleView?.text = context.getString(R.string.pro_feature_commenting_title)
                    iconView?.setImageResource(R.drawable.ic_add_photo)
                    descriptionView?.text = context.getString(R.string.pro_feature_commenting_description)
                }

                ProFeature.ADD_EPISODE_TO_IGNORED_LIST -> {
                    titleView?.text = context.getString(R.string.pro_feature_skip_episode_title)
                    iconView?.setImageResource(R.drawable.ic_event_block)
                    descriptionView?.text = context.getString(R.string.pro_feature_skip_episode_description)
                }

                // PRO_ENDED, EXTEND_PRO and GIVE_PRO_NOT_ENOUGH_PRO hide the footer and the pro
                // badge. The other types leave both visible.
                ProFeature.PRO_ENDED -> {
                    titleView?.text = context.getString(R.string.pro_ended_title)
                    iconView?.setImageResource(R.drawable.ic_schedule)
                    descriptionView?.text = context.getString(R.string.pro_ended_description)
                    footerView?.isGone = true
                    proBadgeView?.isGone = true
                }

                // Only the title and icon remain for this type, because the description is hidden
                // as well.
                ProFeature.EXTEND_PRO -> {
                    titleView?.setText(R.string.extend_pro)
                    iconView?.setImageResource(R.drawable.ic_pro)
                    descriptionView?.isGone = true
                    footerView?.isGone = true
                    proBadgeView?.isGone = true
                }

                ProFeature.CHANGE_WATCH_COUNT -> {
                    titleView?.text = context.getString(R.string.pro_feature_change_episodes_count_title)
                    iconView?.setImageResource(R.drawable.ic_eps_count)
                    descriptionView?.text = context.getString(R.string.pro_feature_change_episodes_count_description)
                }

                ProFeature.HIDE_ADS -> {
                    titleView?.text = context.getString(R.string.option_no_ads)
                    iconView?.setImageResource(R.drawable.ic_event_no_ads)
                    descriptionView?.text = context.getString(R.string.pro_feature_hide_ads_description)
                }

                ProFeature.HIDE_PROFILE -> {
                    titleView?.text = context.getString(R.string.pro_feature_hide_profile_title)
                    iconView?.setImageResource(R.drawable.ic_block)
                    descriptionView?.text = context.getString(R.string.pro_feature_hide_profile_description)
                }

                ProFeature.CREATE_CUSTOM_LISTS -> {
                    titleView?.text = context.getString(R.string.pro_feature_create_more_show_lists_title)
                    iconView?.setImageResource(R.drawable.ic_playlist_add)
                    descriptionView?.text = context.getString(R.string.pro_feature_create_more_show_lists_description)
                }

                // Hides the description but keeps the footer and badge.
                ProFeature.SETTINGS -> {
                    titleView?.text = context.getString(R.string.settings)
                    iconView?.setImageResource(R.drawable.ic_pro)
                    descriptionView?.isGone = true
                }

                ProFeature.GIVE_PRO_REQUIRED_PRO -> {
                    titleView?.text = context.getString(R.string.need_pro_to_give_pro)
                    iconView?.setImageResource(R.drawable.ic_pro)
                    descriptionView?.text = context.getString(R.string.give_pro_detailed_info)
                }

                ProFeature.GIVE_PRO_NOT_ENOUGH_PRO -> {
                    titleView?.text = context.getString(R.string.not_enough_pro_days)
                    iconView?.setImageResource(R.drawable.ic_schedule)
                    descriptionView?.text = context.getString(R.string.not_enough_pro_details)
                    footerView?.isGone = true
                    proBadgeView?.isGone = true
                }
            }

            // Asks for a redraw and a new measure after the text or visibility of these views
            // changed, so the wrapped dialog height can follow.
            titleView?.invalidate()
            titleView?.requestLayout()

            descriptionView?.invalidate()
            descriptionView?.requestLayout()
        }
    }

    /**
     * Building the views here means they exist only once the dialog is first shown. That is why
     * isViewsBound guards the update methods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }
}
