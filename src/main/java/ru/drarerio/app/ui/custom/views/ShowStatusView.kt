/*
 * Shows a show's status as a colored text badge. setStatus maps a ShowStatus onto
 * ShowProductionStatus, and toDisplayStatus maps that onto a DisplayStatus entry. That entry
 * supplies the label and background color, while the text color and minimum height are fixed in
 * init.
 */
package ru.drarerio.app.ui.custom.views

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.ColorRes
import app.ui.fragment.dpToPxFloor
import app.ui.model.ShowProductionStatus
import app.ui.model.ShowStatus
import ru.drarerio.app.R

class ShowStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BadgeView(context, attrs, defStyleAttr) {

    /**
     * Last status applied by setDomainStatus; it stays null until a non-null status is set.
     */
    private var displayStatus: DisplayStatus? = null

    init {
        setTextColorRes(R.color.badge_text)
        setMinimumHeight(12.dpToPxFloor())
    }

    private fun toDisplayStatus(status: ShowProductionStatus): DisplayStatus = when (status) {
        ShowProductionStatus.ON_AIR -> DisplayStatus.ON_AIR
        ShowProductionStatus.PILOT -> DisplayStatus.PILOT
        ShowProductionStatus.NEW -> DisplayStatus.NEW
        ShowProductionStatus.DEAD -> DisplayStatus.DEAD
        ShowProductionStatus.PAUSE -> DisplayStatus.PAUSE
    }

    /**
     * A null status changes nothing, so the badge keeps the label and color it showed before.
     */
    private fun setDomainStatus(status: ShowProductionStatus?) {
        status?.let {
            val displayStatus = toDisplayStatus(it)
            setBackgroundColorRes(displayStatus.backgroundRes)
            setText(displayStatus.label)
            this.displayStatus = displayStatus
        }
    }

    fun setStatus(status: ShowStatus?) {
        // Two values share one look: IN_DEVELOPMENT and TO_BE_DETERMINED both display as PAUSE.
        val domainStatus = when (status) {
            null -> null
            ShowStatus.IN_DEVELOPMENT -> ShowProductionStatus.PAUSE
            ShowStatus.NEW -> ShowProductionStatus.NEW
            ShowStatus.RUNNING -> ShowProductionStatus.ON_AIR
            ShowStatus.TO_BE_DETERMINED -> ShowProductionStatus.PAUSE
            ShowStatus.ENDED -> ShowProductionStatus.DEAD
            ShowStatus.PILOT -> ShowProductionStatus.PILOT
        }
        setDomainStatus(domainStatus)
    }

    /**
     * Labels are shown as written here rather than taken from string resources, and DEAD is
     * labelled ENDED.
     */
    enum class DisplayStatus(val label: String, @ColorRes val backgroundRes: Int) {
        ON_AIR("ON AIR", R.color.show_status_on_air_bg),
        PILOT("PILOT", R.color.show_status_pilot_bg),
        NEW("NEW", R.color.show_status_new_bg),
        DEAD("ENDED", R.color.show_status_dead_bg),
        PAUSE("PAUSE", R.color.show_status_pause_bg)
    }
}
