/*
 * Extensions that update which emotions in a list are selected, changing an emotion's count by one
 * whenever its selected state flips.
 */
package app.ui.model

fun List<UiEmotion>.applySelection(selectedIds: List<Int>): List<UiEmotion> {
  val selection = selectedIds.toSet()
  return map {
    val selected = selection.contains(it.id)
    // An emotion that was selected with count 5 and is now absent gives 4, and an unchanged state
    // keeps its count.
    val count = if (it.isSelected) {
      if (selected) it.count else it.count - 1
    } else {
      if (selected) it.count + 1 else it.count
    }
    it.copy(isSelected = selected, count = count)
  }
}

fun List<UiEmotion>.toggleEmotion(id: Int): List<UiEmotion> {
  return map {
    if (id == it.id) {
      val selected = !it.isSelected
      val count = if (it.isSelected) it.count - 1 else it.count + 1
      it.copy(isSelected = selected, count = count)
    } else it
  }
}
