package app.utils

import android.os.Bundle

/**
 * Builds intent extras.
 */
object ExtrasFactory {
    fun empty(): Bundle = Bundle()
}
