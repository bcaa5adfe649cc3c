/*
 * Names promo keys by string tag; findByTag returns null for any tag that matches none exactly.
 */
package app.domain.models

enum class PromoKey(val tag: String) {
    PRO_FEATURE("pro_feature"),
    ADD_EMAIL("add_email"),
    DISPLAY_WILL_LIST_IN_CALENDAR("display_will_list_in_cal");

    companion object {
        fun findByTag(tag: String): PromoKey? = entries.find { it.tag == tag }
    }
}
