/*
 * Builds the flat key list for a new-titles tab row. It emits one key per content tab, marking the
 * one matching selectedType, then an optional divider and an optional load-previous button, then
 * one key per date. Both of those optional keys depend on dates being non-null.
 */
package app.ui.model

import app.util.plusElement
import ru.drarerio.app.ui.newtitles.NewTitlesState
import java.time.LocalDate

data class NewTitlesTabsItem(
    val contentTabs: List<ContentTab>,
    val selectedType: NewTitlesState.ContentType,
    val dates: List<LocalDate>?,
    val selectedDate: LocalDate?,
    val isPreviousMonthLoading: Boolean,
    val isPreviousMonthLoaded: Boolean
) : UiItem {
    val items = contentTabs.map {
        ListKey.ContentType(
            type = it.type,
            isSelected = selectedType == it.type
        )
    }.plusElement(
        dates?.let {
            ListKey.VerticalDividerKey
        }
    ).plusElement(
        if (dates != null && (!isPreviousMonthLoaded || isPreviousMonthLoading)) {
            ListKey.LoadPreviousPeriodButton(isPreviousMonthLoading)
        } else {
            null
        }
    ) + (dates ?: emptyList()).map {
        ListKey.Date(it, selectedDate == it)
    }

    data class ContentTab(
        val type: NewTitlesState.ContentType,
    )
}
