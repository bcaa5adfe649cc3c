/*
 * Navigation contract for opening a news item, or its content, by id and alias.
 */
package app.router

interface NewsRouter {
    fun openNews(newsId: Int, alias: String)
    fun openNewsContent(newsId: Int, contentAlias: String)
}
