/*
 * Re-exports Long values taken from e_2 under its own accessor names, and each value is read once,
 * when the object is first used. The names do not line up: b_2.A() returns e_2.l() while b_2.l()
 * returns e_2.A(). Before you swap one call for another, check which field backs each accessor.
 */
package L

object b_2 {

    /**
     * b, J and K all read e_2.o(), so a(), y() and z() return the same value.
     */
    private val b: Long = e_2.o()
    private val c: Long = e_2.c()
    private val d: Long = e_2.d()
    private val e: Long = e_2.m()
    private val f: Long = e_2.x()
    private val g: Long = e_2.h()
    private val h: Long = e_2.f()
    private val i: Long = e_2.b()
    private val j: Long = e_2.a()
    private val k: Long = e_2.u()
    private val l: Long = e_2.t()
    /**
     * Some fields read the same e_2 member as the field above them, as m does with l here, so
     * accessors backed by either field give equal values.
     */
    private val m: Long = e_2.t()
    private val n: Long = e_2.v()
    private val o: Long = e_2.A()
    private val p: Long = e_2.z()
    private val q: Long = e_2.z()
    private val r: Long = e_2.B()
    private val s: Long = e_2.f()
    private val t: Long = e_2.p()
    private val u: Long = e_2.G()
    private val v: Long = e_2.F()
    private val w: Long = e_2.F()
    private val x: Long = e_2.H()
    private val y: Long = e_2.q()
    private val z: Long = e_2.r()
    private val A: Long = e_2.w()
    private val B: Long = e_2.y()
    private val C: Long = e_2.y()
    private val D: Long = e_2.x()
    private val E: Long = e_2.e()
    private val F: Long = e_2.C()
    private val G: Long = e_2.E()
    private val H: Long = e_2.E()
    private val I: Long = e_2.D()
    private val J: Long = e_2.o()
    private val K: Long = e_2.o()
    private val L_3: Long = e_2.l()
    private val M: Long = e_2.k()
    private val N: Long = e_2.j()
    private val O: Long = e_2.n()
    private val P: Long = e_2.g()
    private val Q: Long = e_2.i()
    /**
     * R copies A, which is set earlier. If this line came before A's line, R would read 0.
     */
    private val R: Long = A
    private val S: Long = e_2.s()
    private val T: Long = e_2.I()
    private val U: Long = e_2.K()
    private val V: Long = e_2.K()
    private val W: Long = e_2.J()

    fun A(): Long = L_3

    fun B(): Long = M

    fun C(): Long = N

    fun D(): Long = O

    fun E(): Long = P

    fun F(): Long = Q

    fun G(): Long = S

    fun H(): Long = T

    fun I(): Long = U

    fun a(): Long = b

    fun b(): Long = c

    fun c(): Long = d

    fun d(): Long = e

    fun e(): Long = f

    fun f(): Long = g

    fun g(): Long = h

    fun h(): Long = i

    fun i(): Long = j

    fun j(): Long = k

    fun k(): Long = l

    fun l(): Long = o

    fun m(): Long = p

    fun n(): Long = s

    fun o(): Long = t

    fun p(): Long = u

    fun q(): Long = v

    fun r(): Long = y

    fun s(): Long = z

    /**
     * Field A holds e_2.w(), not e_2.t(), and it is this field that backs t().
     */
    fun t(): Long = A

    fun u(): Long = B

    fun v(): Long = E

    fun w(): Long = F

    fun x(): Long = G

    fun y(): Long = J

    fun z(): Long = K
}
