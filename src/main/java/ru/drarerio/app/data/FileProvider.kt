/*
 * Subclasses the AndroidX FileProvider without adding any behaviour of its own.
 */
package ru.drarerio.app.data

class FileProvider : androidx.core.content.FileProvider()
