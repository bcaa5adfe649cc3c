package ru.drarerio.app.utils.extensions

/**
 * HTML entity of the zero-width non-joiner.
 */
const val ZWNJ_ENTITY = "&zwnj;"
