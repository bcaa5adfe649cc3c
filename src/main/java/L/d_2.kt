/*
 * Builds sizes with i_2.j once; a(), b(), c() and d() return the ones made from 0, 1, 3 and 8.
 */
package L

import N0.i_2

object d_2 {

    private val b: Float = i_2.j(0.0f)
    private val c: Float = i_2.j(1.0f)
    private val d: Float = i_2.j(3.0f)
    private val e: Float = i_2.j(6.0f)
    private val f: Float = i_2.j(8.0f)
    private val g: Float = i_2.j(12.0f)

    fun a(): Float = b

    fun b(): Float = c

    fun c(): Float = d

    fun d(): Float = f
}
