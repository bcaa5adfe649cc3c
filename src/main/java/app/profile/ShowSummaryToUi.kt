/*
 * Converts an API show summary to its non-null UI show summary model.
 */
package app.profile

import app.ui.model.ShowSummary
import ru.drarerio.app.data.network.models.common.ApiShowSummary

class ShowSummaryToUi {
    suspend operator fun invoke(showSummary: ApiShowSummary): ShowSummary =
        showSummary.toUi()
}
