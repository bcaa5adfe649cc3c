/*
 * Binds a cell of social links: sets tooltip labels and forwards each link's click to its
 * callback, with the X link calling onTwitterClick. A second function enables or disables the root
 * and its direct children together and dims the disabled ones.
 */
package app.ui.social

import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import ru.drarerio.app.databinding.ViewCustomSocialCellBinding

fun ViewCustomSocialCellBinding.bindSocialButtons(
    onGoogleClick: Function0<Unit>,
    onYandexClick: Function0<Unit>,
    onVkClick: Function0<Unit>,
    onFacebookClick: Function0<Unit>,
    onTwitterClick: Function0<Unit>,
) {
    TooltipCompat.setTooltipText(linkGoogle, "Google")
    TooltipCompat.setTooltipText(linkVk, "VK")
    TooltipCompat.setTooltipText(linkFacebook, "Facebook")
    TooltipCompat.setTooltipText(linkX, "X")

    linkGoogle.setOnClickListener { onGoogleClick() }
    linkYandex.setOnClickListener { onYandexClick() }
    linkVk.setOnClickListener { onVkClick() }
    linkFacebook.setOnClickListener { onFacebookClick() }
    linkX.setOnClickListener { onTwitterClick() }
}

fun ViewCustomSocialCellBinding.setCellEnabled(enabled: Boolean) {
    root.isEnabled = enabled
    root.children.forEach { child ->
        child.isEnabled = enabled
        // Half opacity marks disabled children; children covers only the direct children of root,
        // so nested views keep their state.
        child.alpha = if (enabled) 1f else 0.5f
        child.invalidate()
    }
}
