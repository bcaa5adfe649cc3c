/*
 * Holds one version mismatch: four T versions, a file path and classId; constructible only within
 * the module.
 */
package versioning

import aa.b_2

data class IncompatibleVersionErrorData<T> internal constructor(
    val actualVersion: T,
    val compilerVersion: T,
    val languageVersion: T,
    val expectedVersion: T,
    val filePath: String,
    val classId: b_2
)
