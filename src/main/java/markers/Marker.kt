package markers

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.patrykandpatrick.vico.compose.cartesian.axis.rememberAxisGuidelineComponent
import com.patrykandpatrick.vico.compose.cartesian.marker.rememberDefaultCartesianMarker
import com.patrykandpatrick.vico.compose.common.component.rememberShapeComponent
import com.patrykandpatrick.vico.compose.common.component.rememberTextComponent
import com.patrykandpatrick.vico.compose.common.component.shapeComponent
import com.patrykandpatrick.vico.compose.common.fill
import com.patrykandpatrick.vico.core.cartesian.marker.CartesianMarker
import com.patrykandpatrick.vico.core.cartesian.marker.DefaultCartesianMarker
import com.patrykandpatrick.vico.core.common.Insets
import com.patrykandpatrick.vico.core.common.shape.CorneredShape
import ru.drarerio.app.R

/**
 * The chart marker: a label with the values of the touched x, drawn on a rounded background, and
 * a guideline. With [showIndicator] each touched point also gets a dot in its line's colour.
 */
@Composable
fun rememberMarker(
    valueFormatter: DefaultCartesianMarker.ValueFormatter,
    showIndicator: Boolean,
): CartesianMarker {
    val label = rememberTextComponent(
        color = colorResource(R.color.onSurface),
        background = rememberShapeComponent(fill(colorResource(R.color.surface)), CorneredShape.Pill),
        padding = Insets(8f, 4f),
    )
    return rememberDefaultCartesianMarker(
        label = label,
        valueFormatter = valueFormatter,
        indicator = if (showIndicator) {
            { color -> shapeComponent(fill(color), CorneredShape.Pill) }
        } else {
            null
        },
        guideline = rememberAxisGuidelineComponent(),
    )
}
