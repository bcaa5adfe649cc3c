/*
 * Holds a fixed set of look tokens read through accessor functions: sizes built with i_2.j,
 * opacities of 0.38f and 0.12f, the CornerSmall shape, the LabelLarge text style and c_2 colour
 * roles, most of them OnSurface plus one Primary chain. Each value is computed once, when the
 * object is first used.
 */
package L

import N0.i_2

object a_2 {

    private val b: Float = i_2.j(32.0f)
    private val c: f_2 = f_2.CornerSmall
    private val d: c_2 = c_2.OnSurface
    private val e: Float = 0.38f
    private val f: Float = d_2.d()
    /**
     * Initializers run from top to bottom, so each alias must come after the field it copies; g
     * reads d here, so it gets OnSurface.
     */
    private val g: c_2 = d
    private val h: c_2 = c_2.SurfaceContainerLow
    private val i: Float = d_2.b()
    private val j: c_2 = g
    private val k: Float = d_2.a()
    private val l: Float = 0.12f
    private val m: Float = d_2.b()
    private val n: Float = d_2.c()
    private val o: Float = d_2.b()
    private val p: Float = d_2.a()
    private val q: c_2 = j
    private val r: Float = 0.12f
    private val s: c_2 = q
    private val t: c_2 = c_2.Outline
    private val u: Float = i_2.j(1.0f)
    private val v: c_2 = c_2.Secondary
    private val w: c_2 = s
    private val x: c_2 = w
    private val y: c_2 = x
    private val z: j_2 = j_2.LabelLarge
    private val A: c_2 = y
    private val B: c_2 = A
    private val C: Float = 0.38f
    private val D: c_2 = c_2.Primary
    private val E: c_2 = D
    private val F: c_2 = E
    private val G: c_2 = F
    private val H: Float = i_2.j(18.0f)
    private val I: c_2 = G

    fun a(): Float = b

    fun b(): f_2 = c

    /**
     * B resolves through A, y, x, w, s, q, j and g back to d, so this returns OnSurface.
     */
    fun c(): c_2 = B

    fun d(): Float = C

    fun e(): c_2 = d

    fun f(): Float = e

    fun g(): Float = f

    fun h(): Float = p

    fun i(): c_2 = q

    fun j(): Float = r

    fun k(): c_2 = t

    fun l(): Float = u

    fun m(): c_2 = G

    fun n(): Float = H

    fun o(): c_2 = y

    fun p(): j_2 = z
}
