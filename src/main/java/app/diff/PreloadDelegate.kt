/*
 * Extends ItemDelegate as a kind PreloadListDelegationAdapter requires at least one of.
 */
package app.diff

abstract class PreloadDelegate : ItemDelegate()
