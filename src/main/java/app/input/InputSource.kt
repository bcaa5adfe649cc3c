/*
 * Names two input sources as an Int-backed value class; the private constructor leaves TOUCH and
 * KEYBOARD as the only instances.
 */
package app.input

@JvmInline
value class InputSource private constructor(private val value: Int) {
    override fun toString(): String = when (this) {
        TOUCH -> "Touch"
        KEYBOARD -> "Keyboard"
        else -> "Error"
    }

    companion object {
        val TOUCH: InputSource = InputSource(1)
        val KEYBOARD: InputSource = InputSource(2)
    }
}
