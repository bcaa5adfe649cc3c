/*
 * Supplies default styling for an assist chip: six elevation values packed into c_2, a shape, a
 * b_2 color set and a border, all taken from a_2.a values unless the caller passes its own. Colors
 * flow from assistChipColors through defaultAssistChipColors, which builds or reuses a base b_2,
 * and then through b_2.copy, which lays any caller colors over that base.
 */
package chip

import L.a_2
import androidx.compose.runtime.Composable
import f0.a2_2
import f0.y0_2

public object AssistChipDefaults {


    private val b: Float = a_2.a.a()

    private val c: Float = a_2.a.n()

    /**
     * Returns b, which is read from a_2.a.a() once, when the object is first initialized.
     */
    public fun f(): Float = b



    /**
     * Only defaultElevation and draggedElevation come from a_2.a. The pressed, focused, hovered
     * and disabled levels copy defaultElevation unless given, and all six go to c_2 in declaration
     * order.
     */
    @Composable
    public fun assistChipElevation(
        defaultElevation: Float = a_2.a.h(),
        pressedElevation: Float = defaultElevation,
        focusedElevation: Float = defaultElevation,
        hoveredElevation: Float = defaultElevation,
        draggedElevation: Float = a_2.a.g(),
        disabledElevation: Float = defaultElevation
    ): c_2 {
        return c_2(
            defaultElevation,
            pressedElevation,
            focusedElevation,
            hoveredElevation,
            draggedElevation,
            disabledElevation
        )

    }


    public val shape: a2_2
        @Composable get() = o_2.d(a_2.a.b())


    internal fun defaultAssistChipColors(colorScheme: e_2): b_2 {
        // If colorScheme.b() is non-null, that set is returned unchanged. Otherwise a new b_2 is
        // built, passed to colorScheme.L, then returned. Both enabled icon colors use a_2.a.m(),
        // and both disabled icon colors use a_2.a.c() with a_2.a.d().
        return colorScheme.b() ?: b_2(
            containerColor = y0_2.b.d(),
            labelColor = f_2.d(colorScheme, a_2.a.o()),
            leadingIconContentColor = f_2.d(colorScheme, a_2.a.m()),
            trailingIconContentColor = f_2.d(colorScheme, a_2.a.m()),
            disabledContainerColor = y0_2.b.d(),
            disabledLabelColor = y0_2.k(f_2.d(colorScheme, a_2.a.e()), a_2.a.f(), 0.0f, 0.0f, 0.0f, 14, null),
            disabledLeadingIconContentColor = y0_2.k(f_2.d(colorScheme, a_2.a.c()), a_2.a.d(), 0.0f, 0.0f, 0.0f, 14, null),
            disabledTrailingIconContentColor = y0_2.k(f_2.d(colorScheme, a_2.a.c()), a_2.a.d(), 0.0f, 0.0f, 0.0f, 14, null),
        ).also {
            colorScheme.L(it)
        }
    }


    /**
     * Passes every argument to copy in b_2's constructor order, so copy's rule for unset colors
     * decides which base colors survive.
     */
    @Composable
    public fun assistChipColors(
        containerColor: Long = y0_2.b.e(),
        labelColor: Long = y0_2.b.e(),
        leadingIconContentColor: Long = y0_2.b.e(),
        trailingIconContentColor: Long = y0_2.b.e(),
        disabledContainerColor: Long = y0_2.b.e(),
        disabledLabelColor: Long = y0_2.b.e(),
        disabledLeadingIconContentColor: Long = y0_2.b.e(),
        disabledTrailingIconContentColor: Long = y0_2.b.e(),
    ): b_2 =
        defaultAssistChipColors(i_2.a.a)
            .copy(
                containerColor,
                labelColor,
                leadingIconContentColor,
                trailingIconContentColor,
                disabledContainerColor,
                disabledLabelColor,
                disabledLeadingIconContentColor,
                disabledTrailingIconContentColor,
            )

    @Composable
    public fun assistChipColors(): b_2 = defaultAssistChipColors(i_2.a.a)

    @Composable
    public fun assistChipBorder(
        enabled: Boolean,
        borderColor: Long = f_2.f(a_2.a.k()),
        disabledBorderColor: Long = y0_2.k(f_2.f(a_2.a.i()), a_2.a.j(), 0.0f, 0.0f, 0.0f, 14, null),
        width: Float = a_2.a.l()

    ): w.g_2 {
        // The width goes first, and the flag picks the color: enabled = false sends
        // disabledBorderColor.
        return w.h_2.a(
            width,
            when {
                enabled -> borderColor
                else -> disabledBorderColor
            })
    }
}
