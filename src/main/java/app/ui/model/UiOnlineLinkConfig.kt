/*
 * Describes how a link from one source is drawn: its type, paid and enabled flags, optional
 * colors, with separate day and night stroke colors, and two optional layouts. LinkType turns API
 * aliases into types.
 */
package app.ui.model

data class UiOnlineLinkConfig(
    val source: String,
    val type: LinkType?,
    val paid: Boolean,
    val enabled: Boolean,
    val backgroundColor: Int?,
    val onBackgroundColor: Int?,
    val logoColor: Int?,
    val strokeColorDay: Int?,
    val strokeColorNight: Int?,
    val layoutDefault: UiLayoutDefault?,
    val layoutExclusive: UiLayoutExclusive?,
) {
    enum class LinkType(val apiAlias: String) {
        DEFAULT("default"),
        EXCLUSIVE("exclusive"),
        AUTO("auto");

        companion object {
            /**
             * Compares aliases exactly, so a null, unknown or differently cased alias gives null,
             * not a default type.
             */
            fun findByApiAlias(apiAlias: String?): LinkType? {
                return entries.find { it.apiAlias == apiAlias }
            }
        }
    }

     /**
      * Default layout: like the exclusive one, plus logo alignment and horizontal compensation
      * settings.
      */
     data class UiLayoutDefault(
        val logoPaddingTop: Int,
        val logoPaddingBottom: Int,
        val alignLogoIgnorePlayIcon: Boolean,
        val logoHorizontalVisualCompensation: Int,
        val showPlayIcon: Boolean,
    )

     /**
      * Exclusive layout keeps only paddings and the play icon flag.
      */
     data class UiLayoutExclusive(
        val logoPaddingTop: Int,
        val logoPaddingBottom: Int,
        val showPlayIcon: Boolean,
    )
}
