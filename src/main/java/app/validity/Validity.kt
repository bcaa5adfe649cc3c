/*
 * Holds a window bounded by two Long values, notBefore and notAfter.
 */
package app.validity

data class Validity(val notBefore: Long, val notAfter: Long)
