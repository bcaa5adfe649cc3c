/*
 * Captures the generic List of ApiCommentReportReason so Gson keeps the element type.
 */
package app.network.movies

import com.google.gson.reflect.TypeToken
import ru.drarerio.app.data.network.models.common.ApiCommentReportReason

class CommentReportReasonListTypeToken : TypeToken<List<ApiCommentReportReason>>()
