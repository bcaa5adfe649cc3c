/*
 * Pairs an entity id with the emotions shown for that entity.
 */
package app.ui.model

data class UiEntityEmotions(
  val entityId: Int,
  val emotions: List<UiEmotion>
)
