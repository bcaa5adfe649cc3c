/*
 * Copies a Unit result, keeping its id, X-Request-ID and any failure details.
 */
package app.result

fun Result<Unit>.toUnitResult(): Result<Unit> {
    return when (this) {
        is Success -> this.withData(Unit)
        is Failure -> this.retype()
    }
}
