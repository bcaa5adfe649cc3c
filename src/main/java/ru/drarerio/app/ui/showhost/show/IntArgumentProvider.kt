/*
 * Reads an Int fragment argument on each call; a missing key or a non-Int value makes the cast
 * throw.
 */
package ru.drarerio.app.ui.showhost.show

import androidx.fragment.app.Fragment

class IntArgumentProvider(private val fragment: Fragment, private val key: String) :
    () -> Int {
    override fun invoke(): Int = fragment.requireArguments().get(key) as Int
}
