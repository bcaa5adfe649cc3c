/*
 * Maps assistant action aliases to entries; fromAlias throws IllegalArgumentException for null or
 * unmatched aliases.
 */
package app.model

enum class AssistantAction(val alias: String) {
    ASK_QUESTION("askQuestion"),
    SUGGEST_SHOW("suggestShow");

    companion object {
        fun fromAlias(alias: String?) = requireNotNull(entries.find { it.alias == alias }) {
            "Unknown alias: $alias"
        }
    }
}
