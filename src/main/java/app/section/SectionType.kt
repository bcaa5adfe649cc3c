/*
 * Singleton section kinds for loading, empty, error and content states.
 */
package app.section

sealed class SectionType : Section() {
    object LoadingSection: SectionType()
    object EmptySection: SectionType()
    object ErrorSection: SectionType()
    object ContentSection: SectionType()
}
