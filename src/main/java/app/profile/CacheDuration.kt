package app.profile

import kotlin.time.Duration.Companion.hours

/** TTL (time-to-live) кеша в миллисекундах - 1 час */
val cacheTtl = 1.hours.inWholeMilliseconds
