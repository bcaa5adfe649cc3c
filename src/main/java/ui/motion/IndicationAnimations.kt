package ui.motion

import N0.i_2
import v.E_2
import v.G_2
import v.a_2
import v.k0_2
import v.y_2
import z.h_2

/**
 * Cubic Bezier easing: (0.4, 0.0, 0.6, 1.0)
 */
private val standardEasing: E_2 = y_2(0.4f, 0.0f, 0.6f, 1.0f)

/**
 * Animation spec used when an interaction starts.
 */
private val pressedSpec: k0_2<i_2> = k0_2(
    durationMillis = 120,
    easing = G_2.c()
)

/**
 * Animation spec used when most interactions end.
 */
private val focusedSpec: k0_2<i_2> = k0_2(
    durationMillis = 150,
    easing = standardEasing
)

/**
 * Shorter exit spec, used for one interaction type.
 */
private val hoveredSpec: k0_2<i_2> = k0_2(
    durationMillis = 120,
    easing = standardEasing
)

internal fun getPressedSpec(): k0_2<i_2> = pressedSpec

internal fun getFocusedSpec(): k0_2<i_2> = focusedSpec

internal fun getHoveredSpec(): k0_2<i_2> = hoveredSpec

/**
 * Animates this value to [target] with the spec of the interaction being entered,
 * else of the one being left; snaps when neither has a spec.
 *
 * @param target The target value
 * @param from The previous interaction (null if none)
 * @param to The new interaction (null if none)
 */
suspend fun a_2<i_2, *>.animateIndication(
    target: Float,
    from: h_2?,
    to: h_2?
) {
    // An entering interaction wins. When to is set, its enter spec is used even if null, so the
    // exit spec of from is not consulted.
    val spec = when {
        to != null -> InteractionSpecMapper.getEnterSpec(to)
        from != null -> InteractionSpecMapper.getExitSpec(from)
        else -> null
    }

    if (spec != null) {
        f(i_2(target), spec)
    } else {
        // With no spec the value jumps to the target without animating.
        t(i_2(target))
    }
}
