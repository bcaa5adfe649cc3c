/*
 * Lists promo features, each keyed by a string tag, and finds one by exact tag match.
 */
package app.domain.models

enum class ProFeature(val tag: String) {
    PRO_FEATURE_MOVE_MARK("proFeatureMoveMark"),
    PRO_FEATURE_ATTACH_PHOTO_TO_COMMENT("proFeatureAttachPhotoToComment"),
    PRO_FEATURE_SUPPORT_PROJECT("proFeatureSupportProject"),
    PRO_FEATURE_WILL_NOT_WATCH("proFeatureWillNotWatch"),
    PRO_FEATURE_HIDE_PROFILE("proFeatureHideProfile"),
    RUSSIAN_DRARERIO_AWARD("russianDrareRioAward"),
    ADD_EMAIL("addEmail"),
    DISPLAY_TITLES_FROM_WILL_LIST_IN_CALENDAR("willListInCalendar");

    companion object {
        /**
         * Scans entries in order; an unknown tag, or one differing only in case, gives null.
         */
        fun findByTag(tag: String): ProFeature? = entries.find { it.tag == tag }
    }
}
