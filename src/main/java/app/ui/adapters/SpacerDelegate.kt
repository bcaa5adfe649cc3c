/*
 * Supplies a blank spacer row for SpacerItem entries. The holder's bind does nothing, so the row's
 * look comes entirely from the item_spacer layout and from the vertical-margin flag handed to
 * MarginlessViewHolder.
 */
package app.ui.adapters

import app.diff.BaseDelegate
import app.diff.MarginlessViewHolder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.model.ListItem
import app.ui.model.SpacerItem
import ru.drarerio.app.R

class SpacerDelegate(
  private val addVerticalMargins: Boolean = true,
) : BaseDelegate() {

  override fun isForType(item: ListItem): Boolean {
    return item is SpacerItem || item == null
  }

  override fun createViewHolder(parent: ViewGroup): MarginlessViewHolder<out ListItem> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_spacer, parent, false)
    return SpacerViewHolder(view, addVerticalMargins)
  }

  /**
   * addVerticalMargins is only forwarded to the MarginlessViewHolder constructor and is not kept
   * by this holder.
   */
  class SpacerViewHolder(itemView: View, addVerticalMargins: Boolean) :
    MarginlessViewHolder<SpacerItem>(itemView, addVerticalMargins) {

    override fun onBind(item: SpacerItem) {
      // no-op
    }

  }

}
