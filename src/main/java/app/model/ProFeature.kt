/*
 * Names the places that can open the purchase dialog, each with the string reported to analytics.
 */
package app.model

/**
 * The list with available sources of opening purchase dialog.
 */
enum class ProFeature(val analyticsAlias: String) {

    /**
     * Each alias is the constant name in lowercase snake case except this one, which reports
     * "will_not_watch_episode".
     */
    ADD_EPISODE_TO_IGNORED_LIST("will_not_watch_episode"),
    ATTACH_IMAGE_TO_COMMENT("attach_image_to_comment"),
    CHANGE_WATCH_DATE("change_watch_date"),
    COMMENT_UNRELEASED_EPISODES_AND_MOVIES("comment_unreleased_episodes_and_movies"),
    PRO_ENDED("pro_ended"),
    EXTEND_PRO("extend_pro"),
    CHANGE_WATCH_COUNT("change_watch_count"),
    HIDE_ADS("hide_ads"),
    HIDE_PROFILE("hide_profile"),
    CREATE_CUSTOM_LISTS("create_custom_lists"),
    SETTINGS("settings"),
    GIVE_PRO_REQUIRED_PRO("give_pro_required_pro"),
    GIVE_PRO_NOT_ENOUGH_PRO("give_pro_not_enough_pro"),
    ;
}
