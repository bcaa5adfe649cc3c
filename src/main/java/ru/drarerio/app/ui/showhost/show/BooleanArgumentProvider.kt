/*
 * Reads a Boolean fragment argument on each call; a missing key or a non-Boolean value makes the
 * cast throw.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.fragment.app.Fragment

class BooleanArgumentProvider(private val fragment: Fragment, private val key: String) :
    () -> Boolean {
    override fun invoke(): Boolean = fragment.requireArguments().get(key) as Boolean
}
