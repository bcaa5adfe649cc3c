/*
 * Dialog data: the comment id to report and the reasons offered.
 */
package app.ui.model

import ru.drarerio.app.data.network.models.common.ApiCommentReportReason

data class ReportCommentDialogItem(
    val commentId: Int,
    val reasons: List<ApiCommentReportReason>
)
