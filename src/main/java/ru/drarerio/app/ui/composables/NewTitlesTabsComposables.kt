/*
 * Renders NewTitlesTabsItem.items as a horizontal, snapping row in which each ListKey becomes a
 * date chip, a content type chip, a divider or a load-previous chip. Chip taps go back through
 * three callbacks, picked by whether the chip carries a date, a type or neither. One LazyListState
 * is shared by the row and a LaunchedEffect that, in tester mode, centers the selected date chip
 * when the selection or the mode changes. Selection is worked out per chip: date chips compare
 * their date with item.selectedDate, while content type keys carry their own isSelected flag.
 */
package ru.drarerio.app.ui.composables

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ui.fragment.formatDate
import java.time.LocalDate
import ru.drarerio.app.ui.newtitles.NewTitlesState
import app.utils.animateScrollToItemCentered
import app.ui.model.ListKey
import app.ui.model.NewTitlesTabsItem

/**
 * Horizontally scrolling row of chips for the new titles screen: date chips, content type chips,
 * separators and a chip that loads the previous month. When [isTesterModeEnabled] is set, the row
 * is scrolled to the chip of the selected date.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
@Composable
fun NewTitleTabs(
    item: NewTitlesTabsItem,
    isTesterModeEnabled: Boolean,
    onDateClick: (LocalDate) -> Unit,
    onTypeClick: (NewTitlesState.ContentType) -> Unit,
    onLoadPreviousMonthClick: () -> Unit
) {
    rememberCompositionContext()
    // Remembered across recompositions and held here, so the centering effect below and the
    // LazyRow move the same scroll position.
    val lazyListState: LazyListState = rememberLazyListState()
    val selectedDate = item.selectedDate
    // Keyed on both the selected date and the mode. A change to either cancels the running block
    // and starts it again, so turning tester mode on also centers the current selection. With the
    // mode off the block does nothing.
    LaunchedEffect(selectedDate, isTesterModeEnabled) {
        if (!isTesterModeEnabled) return@LaunchedEffect
        // The index is taken from items, the same list the row is built from, so it matches
        // the row's item index. If no date chip matches, indexOfFirst gives -1 and the effect ends
        // without scrolling.
        val selectedIndex = item.items
            .indexOfFirst { it is ListKey.Date && it.date == item.selectedDate }
            .takeIf { it != -1 }
            ?: return@LaunchedEffect
        // Example: with items [Date(1st), Date(2nd), divider, ContentType] and the 2nd selected,
        // indexOfFirst returns 1, and that chip is brought to the middle of the row.
        lazyListState.animateScrollToItemCentered(selectedIndex)
    }

    // Chip shared by date, type and load-previous items. It closes over the outer callbacks, so
    // each caller passes only the chip's data and its state flags.
    @Composable
    fun TabChip(
        modifier: Modifier,
        index: Int?,
        title: String,
        date: LocalDate?,
        type: NewTitlesState.ContentType?,
        isSelected: Boolean,
        isLoading: Boolean
    ) {
        // enabled follows !isLoading, so a chip that is loading does not call its callback again
        // when tapped. widthIn keeps short labels at least 60 dp wide, and
        // minimumInteractiveComponentSize enlarges the touch target. The border is built with
        // enabled = true, so it keeps its selected or unselected color even while the chip is
        // disabled.
        AssistChip(
            onClick = {
                when {
                    // A date takes priority over a type. A chip that has neither, such as the
                    // load-previous chip, calls onLoadPreviousMonthClick.
                    date != null -> onDateClick(date)
                    type != null -> onTypeClick(type)
                    else -> onLoadPreviousMonthClick()
                }
            },
            label = {
                @Composable
                fun Label() {
                    // Loading is checked before selection, so a loading chip shows the loading
                    // color even if it is also marked selected.
                    Text(
                        text = title,
                        color = colorResource(
                            if (isLoading) 2131100677 else if (isSelected) 2131099730 else 2131100663
                        )
                    )
                }

                if (isLoading) {
                    // The progress indicator is drawn over the label while loading.
                    Box(contentAlignment = Alignment.Center) {
                        Label()
                        // The indicator is a fixed 16 dp with a 2 dp stroke. The label is still
                        // measured under it, so the chip keeps the same width while it loads.
                        CircularProgressIndicator(
                            modifier = Modifier.size(16.dp),
                            color = colorResource(2131099730),
                            strokeWidth = 2.dp,
                            strokeCap = StrokeCap.Round
                        )
                    }
                } else {
                    Label()
                }
            },
            modifier = modifier
                .widthIn(min = 60.dp)
                .minimumInteractiveComponentSize(),
            enabled = !isLoading,
            shape = CircleShape,
            border = AssistChipDefaults.assistChipBorder(
                enabled = true,
                borderColor = colorResource(if (isSelected) 2131099730 else 2131099837),
                borderWidth = 1.dp
            ),
            colors = AssistChipDefaults.assistChipColors(
                containerColor = colorResource(if (isSelected) 2131099675 else 2131099743)
            )
        )
    }

    // Providing null removes the overscroll effect for everything inside, so the row stops flat at
    // either end.
    CompositionLocalProvider(LocalOverscrollConfiguration provides null) {
        // The snap fling uses the same state, so a fling settles on an item boundary rather than
        // partway through a chip. The 16 dp content padding at the start and end keeps the first
        // and last chips away from the screen edges, while chips can still scroll into that space.
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            state = lazyListState,
            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start),
            verticalAlignment = Alignment.CenterVertically,
            flingBehavior = rememberSnapFlingBehavior(lazyListState)
        ) {
            // Keys must be unique within items, because the row rejects duplicate keys. They
            // also let animateItem follow chips as they move. The content type uses the ListKey
            // subclass, so item slots are reused only between items of the same kind.
            itemsIndexed(
                items = item.items,
                key = { _, element -> element.key },
                contentType = { _, element -> element.javaClass.name }
            ) { index: Int, cl: ListKey ->
                when (cl) {
                    is ListKey.ContentType -> TabChip(
                        modifier = Modifier.animateItem(),
                        index = index,
                        title = stringResource(cl.type.titleRes),
                        date = null,
                        type = cl.type,
                        isSelected = cl.isSelected,
                        isLoading = false
                    )

                    // The divider is matched as a single object rather than by type. Its horizontal
                    // padding adds to the 8 dp row spacing on both sides.
                    ListKey.VerticalDividerKey -> Surface(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .width(1.dp)
                            .height(24.dp),
                        shape = CircleShape,
                        color = colorResource(2131099836),
                        elevation = 0.dp
                    ) {}

                    is ListKey.LoadPreviousPeriodButton -> TabChip(
                        modifier = Modifier.animateItem(),
                        index = null,
                        title = stringResource(2131951964),
                        date = null,
                        type = null,
                        isSelected = false,
                        isLoading = cl.isLoading
                    )

                    is ListKey.Date -> TabChip(
                        modifier = Modifier.animateItem(),
                        index = index,
                        title = cl.date.formatDate(LocalContext.current, true, true),
                        date = cl.date,
                        type = null,
                        isSelected = item.selectedDate == cl.date,
                        isLoading = false
                    )
                }
            }
        }
    }
}
