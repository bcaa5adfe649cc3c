/*
 * Turns string aliases into tab tags, picking which tag type's fromAlias lookup to use from the
 * main section the tabs belong to.
 */
package app.mapper

import app.tagging.CommentRatingTag
import app.tagging.MainSection
import app.tagging.NewSearchViewTag
import app.tagging.ProfileCommentsCountTag
import app.tagging.ProfileShowTag
import app.tagging.Show
import app.tagging.ShowVisibilityTag

class TabsMapper {

    suspend fun parseTabs(screenTag: MainSection, from: List<String>): List<Show> {
        // Any alias the chosen lookup returns null for is dropped, so the input order is kept but
        // unknown strings vanish; an empty input gives an empty list.
        return from.mapNotNull { s ->
            when (screenTag) {
                MainSection.TV_SHOW -> ShowVisibilityTag.fromAlias(s)
                MainSection.NEW -> NewSearchViewTag.fromAlias(s)
                MainSection.PROFILE -> ProfileCommentsCountTag.fromAlias(s)
                MainSection.PROFILE_SHOWS -> ProfileShowTag.fromAlias(s)
                MainSection.COMMENTS -> CommentRatingTag.fromAlias(s)
            }
        }
    }
}
