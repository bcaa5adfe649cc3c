/*
 * Declares three read-only properties, each exposing one dependency.
 */
package modules

import app.filter.Filter
import app.markdown.tokens.RuleSetBase
import app.text.Rule

interface DataComponent
{
    val database: RuleSetBase
    val api: Filter
    val preferences: Rule
}
