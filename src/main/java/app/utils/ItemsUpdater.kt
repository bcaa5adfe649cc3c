package app.utils

import app.ui.model.ListItem

/**
 * Не обновляет список ListItem, только изменяет переданные объекты
 */
object ItemsUpdater {

    /**
     * Обновляет переданные объекты
     *
     * @param position позиция по которой обновить
     * @param allItems объекты в которых обновить инфу
     * @param occurrencesCountToUpdate количество которое нужно обновить (если 0 то обновить все возможные)
     * @param predicate предиктат по которому идет фильтрация
     * @param action функция обработки
     *
     * @return Возращает результат обновления.
     *  - если найден объект по переданной позиции и обновленн то true
     *  - если обновлены объекты по предикату то true
     *  - во всех обновления не произошло возращает false
     */
    fun updateItems(
        position: Int?,
        allItems: List<ListItem>,
        occurrencesCountToUpdate: Int? = 1,
        predicate: (ListItem, Int) -> Boolean,
        action: (ListItem, Int) -> Unit
    ): Boolean {
        // Fast path: the item at position is updated only if it also passes predicate; otherwise
        // every item is scanned as if no position was given.
        if (position != null && allItems.indices.contains(position)) {
            val itemByPosition = allItems.getOrNull(position)

            if (itemByPosition != null && predicate.invoke(itemByPosition, position)) {
                action.invoke(itemByPosition, position)
                return true
            }
        }

        val total = allItems.size

        // Null or non-positive count means "no limit", e.g. 0 with 5 items allows up to 5 updates.
        var countToModify =
            if (occurrencesCountToUpdate == null || occurrencesCountToUpdate <= 0) total
            else occurrencesCountToUpdate
        val initialCount = countToModify

        allItems.forEachIndexed { index, item ->
            if (predicate.invoke(item, index)) {
                action.invoke(item, index)

                // Stops after the requested number of matches, e.g. count 2 with three matches
                // updates only the first two.
                if (--countToModify == 0) {
                    return true
                }
            }
        }

        // True if at least one item was updated; an empty list or no match gives false.
        return countToModify != initialCount
    }
}
