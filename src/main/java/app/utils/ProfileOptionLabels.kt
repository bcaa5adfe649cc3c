/*
 * Chooses string resources for a profile help prompt. The header and two options depend on whether
 * the profile is the user's own, and two pronoun strings depend on gender.
 */
package app.utils

import ru.drarerio.app.R
import android.content.Context
import androidx.annotation.StringRes
import app.model.UserGender

@StringRes
fun headerResId(isMyProfile: Boolean): Int =
    if (isMyProfile) R.string.app_edit_profile_help_success_header
    else R.string.app_profile_question_header

/**
 * The order is fixed: first option, second option, primary pronoun, secondary pronoun. For
 * example, the user's own profile with FEMALE resolves the looks, they, her and she strings.
 */
fun buildOptionLabels(
    isMyProfile: Boolean,
    gender: UserGender?,
    context: Context
): List<String> =
    listOf(
        firstOptionResId(isMyProfile),
        secondOptionResId(isMyProfile),
        genderPrimaryResId(gender),
        genderSecondaryResId(gender)
    ).map { context.getString(it) }

@StringRes
fun genderPrimaryResId(gender: UserGender?): Int =
    if (gender.isFemale) R.string.app_edit_profile_help_her
    else R.string.app_edit_profile_help_him

@StringRes
fun genderSecondaryResId(gender: UserGender?): Int =
    if (gender.isFemale) R.string.app_edit_profile_help_she
    else R.string.app_edit_profile_help_he

@StringRes
fun firstOptionResId(isMyProfile: Boolean): Int =
    if (isMyProfile) R.string.app_edit_profile_help_looks
    else R.string.app_profile_question_really_looks

@StringRes
fun secondOptionResId(isMyProfile: Boolean): Int =
    if (isMyProfile) R.string.app_edit_profile_help_they
    else R.string.app_profile_question_really_they

/**
 * A null gender and every gender other than FEMALE count as not female, which selects the him and
 * he strings.
 */
private val UserGender?.isFemale: Boolean
    get() = this == UserGender.FEMALE
