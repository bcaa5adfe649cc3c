/*
 * Extends ItemDelegate as a distinct delegate kind, adding no members.
 */
package app.diff

abstract class BaseDelegate : ItemDelegate()
