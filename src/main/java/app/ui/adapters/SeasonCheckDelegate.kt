/*
 * Shows one button that checks or unchecks every episode of a season, tinted with the show's
 * adaptive colors when they are given. The delegate sets the background color once per inflated
 * view, while the holder sets the text color and the label on each bind. A click passes the season
 * number and the current watched state to SeasonCheckListener, which is left to decide the toggle.
 */
package app.ui.adapters

import app.diff.ItemDelegate
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import by.kirich1409.viewbindingdelegate.viewBinding
import app.ui.model.CheckAllSeasonItem
import app.ui.model.ListItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemShowCheckSeasonBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors
import showdetails.SeasonCheckListener
import app.ui.base.BaseViewHolder

class SeasonCheckDelegate(
  private val showColors: AdaptiveColors?,
  private val listener: SeasonCheckListener,
) : ItemDelegate() {

  override fun isForType(item: ListItem): Boolean {
    return item is CheckAllSeasonItem
  }

  override fun createViewHolder(parent: ViewGroup): BaseViewHolder<CheckAllSeasonItem> {
    val inflater = LayoutInflater.from(parent.context)
    val view = inflater.inflate(R.layout.item_show_check_season, parent, false)
    // The background is set at creation rather than in onBind because it depends only on the
    // delegate's colors and never on the bound item.
    showColors?.background?.let { view.setBackgroundColor(it) }
    return SeasonCheckViewHolder(view, showColors, listener)
  }

  class SeasonCheckViewHolder(
    itemView: View,
    private val showColors: AdaptiveColors?,
    private val listener: SeasonCheckListener,
  ) : BaseViewHolder<CheckAllSeasonItem>(itemView) {

    private val binding by viewBinding(ItemShowCheckSeasonBinding::bind)

    override fun onBind(item: CheckAllSeasonItem) = itemView.run {
      showColors?.let {
        binding.checkButton.setTextColor(it.bodyTextColor)
      }
      binding.checkButton.run {
        // The label names the opposite action. A fully watched season offers to uncheck, and any
        // other season offers to check.
        text = itemView.context.getString(
          if (item.isAllEpisodesWatched)
            R.string.uncheck_all_current_season
          else
            R.string.check_all_current_season
        )
        setOnClickListener {
          // Sends the current state. For example, season 3 fully
          // watched calls onCheckAllClick(3, true).
          listener.onCheckAllClick(item.seasonNumber, item.isAllEpisodesWatched)
        }
      }
    }

  }

}
