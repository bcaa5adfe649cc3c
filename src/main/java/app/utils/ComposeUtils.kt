package app.utils

import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.lazy.LazyListState

/**
 * Скролит до item с переданным индексом, центрируя его
 */
suspend fun LazyListState.animateScrollToItemCentered(
    index: Int
) {
    // If the item is off screen, jump to it first so it is laid out, then centre it.
    if (!scrollToCenteredItem(index)) {
        scrollToItem(index)
        scrollToCenteredItem(index)
    }
}

/**
 * Центрирует item с переданным индексом, если он виден
 *
 * @return Возращает false, если item не найден, иначе true
 */
private suspend fun LazyListState.scrollToCenteredItem(
    index: Int
): Boolean {
    val info = layoutInfo

    val viewportHeight = info.viewportEndOffset -
            info.viewportStartOffset

    val item = info.visibleItemsInfo
        .firstOrNull { it.index == index }
        ?: return false

    // Viewport 1000, item size 200 at offset 500: centre offset 400, so scroll by 100.
    val centerOffset = (viewportHeight / 2f) - (item.size / 2f)
    val scroll = item.offset - centerOffset

    animateScrollBy(scroll)

    return true
}
