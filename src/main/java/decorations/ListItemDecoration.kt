package decorations

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The divider between the rows of a vertical list, drawn with the theme's list divider.
 */
class ListItemDecoration(context: Context) : DividerItemDecoration(context, VERTICAL)
