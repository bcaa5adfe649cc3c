/*
 * Shows the outcome of a payment as either a thank-you or a failure message. A Builder sets the
 * outcome, an optional message and a click listener, then copies them onto a new dialog. In
 * onCreate, the layout is set, the listener is attached to the base card and the content is chosen
 * by the outcome. The two outcomes swap which of the base card and the content layout is visible.
 */
package ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.model.ResultStatus
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import ru.drarerio.app.R

class ResultDialog(context: Context) : Dialog(context) {

    /**
     * Unless changed, the outcome is CONGRATS, with no message and no click listener.
     */
    class Builder {
        private var clickListener: ((View) -> Unit)? = null
        private var type: ResultStatus = ResultStatus.CONGRATS
        private var message: String? = null

        fun build(context: Context): ResultDialog =
            ResultDialog(context).apply {
                this.type = this@Builder.type
                this.message = this@Builder.message
                this.onClickListener = this@Builder.clickListener
            }

        fun message(description: String): Builder = apply { this.message = description }
        fun clickListener(listener: (View) -> Unit): Builder = apply { this.clickListener = listener }
        fun type(type: ResultStatus): Builder = apply { this.type = type }

        fun buildAndShow(context: Context) = build(context).apply { show() }
    }

    /**
     * Looks up the title view on every call instead of keeping it. The lookup succeeds only after
     * setContentView has added it.
     */
    private val hasViews: Boolean get() = findViewById<View>(R.id.title_view) != null

    private var onClickListener: ((v: View) -> Unit)? = null

    private var type: ResultStatus = ResultStatus.CONGRATS
    private var message: String? = null

    private fun initViews() {
        setContentView(R.layout.dialog_pay_result)

        window?.setBackgroundDrawable(null)

        val baseCardView = findViewById<MaterialCardView>(R.id.base_layout)
        // When no listener was given, null is passed, so tapping the card runs no callback.
        baseCardView?.setOnClickListener(
            onClickListener?.let { listener -> View.OnClickListener { listener(it) } }
        )

        updateContent()
    }

    private fun updateContent() {
        if (hasViews) {
            val baseCardView = findViewById<MaterialCardView>(R.id.base_layout)
            val baseContentLayout = findViewById<LinearLayout>(R.id.base_content_layout)
            val iconView = findViewById<ImageView>(R.id.image_view)
            val titleView = findViewById<MaterialTextView>(R.id.title_view)
            val descriptionView = findViewById<MaterialTextView>(R.id.description_view)

            when (type) {
                // The card is disabled and hidden here, so the click listener cannot fire. A
                // message given to the Builder replaces the default description; a null message
                // falls back to the congratulation text.
                ResultStatus.CONGRATS -> {
                    baseCardView?.isEnabled = false
                    baseCardView?.isGone = true
                    baseContentLayout?.isVisible = true

                    iconView?.setImageResource(R.drawable.ic_pro)
                    titleView?.setText(R.string.thanks_for_support)
                    if (message == null) {
                        descriptionView?.setText(R.string.congrats_pro_activated)
                    } else {
                        descriptionView?.text = message
                    }
                }

                // The card is shown and enabled so its click listener can fire. Any message is
                // ignored here, and fixed error text is shown instead.
                ResultStatus.FAILED -> {
                    baseContentLayout?.isGone = true
                    baseCardView?.isEnabled = true
                    baseCardView?.isVisible = true

                    iconView?.setImageResource(R.drawable.ic_schedule)
                    titleView?.setText(R.string.payment_not_accepted)
                    descriptionView?.setText(R.string.error_during_payment_try_again)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }
}
