/*
 * Bundles one article with its related news summaries and emotions as a single list item.
 */
package app.ui.model

data class UiNewsArticleData(
    val article: UiNewsArticle,
    val relatedNews: List<UiNewsSummary>,
    val emotions: List<UiEmotion>,
) : ListItem
