/*
 * Groups every setting of an online link as nullable values: flags, colour strings, and two nested
 * layout variants with logo paddings and play-icon switches.
 */
package ru.drarerio.app.data.network.models.remoteconfig

data class ApiOnlineLinkConfig(
    val source: String?,
    val type: String?,
    val paid: Boolean?,
    val enabled: Boolean?,
    val backgroundColor: String?,
    val onBackgroundColor: String?,
    val logoColor: String?,
    val strokeColorDay: String?,
    val strokeColorNight: String?,
    val layoutDefault: ApiLayoutDefault?,
    val layoutExclusive: ApiLayoutExclusive?
) {
    /**
     * Unlike the exclusive layout, this one also holds logo alignment and horizontal compensation
     * values.
     */
    data class ApiLayoutDefault(
        val logoPaddingTop: Int?,
        val logoPaddingBottom: Int?,
        val alignLogoIgnorePlayIcon: Boolean?,
        val logoHorizontalVisualCompensation: Int?,
        val showPlayIcon: Boolean?
    )

    data class ApiLayoutExclusive(
        val logoPaddingTop: Int?,
        val logoPaddingBottom: Int?,
        val showPlayIcon: Boolean?
    )
}
