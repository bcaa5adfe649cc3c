/*
 * Holds one argument key constant, visible only inside this module.
 */
package remindpassword

internal object ChangeEmailArgs {
  internal const val ARG_FROM_CHANGE_EMAIL = "ARG_FROM_CHANGE_EMAIL"
}
