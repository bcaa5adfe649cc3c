/*
 * Binds a settings row that consists of a single tappable text styled by the item's type. The
 * holder resolves the title through the item's own context when it has one. It makes logout text
 * bold, colors delete-account text with the negative color and all other text with the accent
 * color, and forwards taps to onClick with the bound item.
 */
package app.ui.adapters

import app.ui.base.BaseViewHolder
import app.diff.ItemDelegate
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.ListItem
import app.ui.model.SettingTextButtonItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemSettingTextButtonBinding
import app.model.SettingsItem
import app.ui.base.ItemViewHolder

class SettingTextButtonDelegate(
  private val onClick: (item: SettingTextButtonItem) -> Unit,
) : ItemDelegate() {

  override fun isForType(item: ListItem): Boolean {
    return item is SettingTextButtonItem
  }

  override fun createViewHolder(parent: ViewGroup): BaseViewHolder<SettingTextButtonItem> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_setting_text_button, parent, false)
    return SettingTextButtonViewHolder(view, onClick)
  }

  class SettingTextButtonViewHolder(
    itemView: View,
    private val onClick: (item: SettingTextButtonItem) -> Unit,
  ) : BaseViewHolder<SettingTextButtonItem>(itemView) {

    private val binding by viewBinding(ItemSettingTextButtonBinding::bind)

    override fun onBind(item: SettingTextButtonItem) {
      // The item may carry its own context for the title; otherwise the view's one is used
      val localizedContext = item.localeContext ?: itemView.context
      binding.text.text = localizedContext.getString(item.titleRes)
      // Typeface.create builds on the current typeface, so the weight is set explicitly in both
      // branches. A recycled row that once showed logout would otherwise keep its bold text.
      binding.text.typeface = Typeface.create(
        binding.text.typeface,
        if (item.type == SettingsItem.BUTTON_LOGOUT) Typeface.BOLD else Typeface.NORMAL
      )
      // The color is resolved from the view's context, not from localizedContext, so only the
      // title string follows the item's context.
      binding.text.setTextColor(
        ContextCompat.getColor(
          itemView.context, if (item.type == SettingsItem.BUTTON_DELETE_ACCOUNT) {
            R.color.negative
          } else {
            R.color.accent
          }
        )
      )

      binding.text.setOnClickListener { onClick.invoke(item) }
      binding.text.invalidate()
      binding.text.requestLayout()
    }
  }
}
