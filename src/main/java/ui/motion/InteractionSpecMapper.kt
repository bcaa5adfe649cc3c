package ui.motion

import v.i_2
import z.b_2
import z.d_2
import z.f_2
import z.h_2
import z.m_2

/**
 * Picks the animation spec for an interaction that starts or ends.
 */
internal object InteractionSpecMapper {

    /**
     * Gets the animation spec for entering a specific interaction.
     *
     * @param interaction The interaction to enter
     * @return The animation spec for entering this interaction, or null if not supported
     */
    fun getEnterSpec(interaction: h_2): i_2<N0.i_2>? = when (interaction) {
        is m_2.b_2 -> getPressedSpec()
        is b_2 -> getPressedSpec()
        is f_2 -> getPressedSpec()
        is d_2 -> getPressedSpec()
        else -> null
    }

    /**
     * Gets the animation spec for exiting a specific interaction.
     *
     * @param interaction The interaction to exit
     * @return The animation spec for exiting this interaction, or null if not supported
     */
    fun getExitSpec(interaction: h_2): i_2<N0.i_2>? = when (interaction) {
        is m_2.b_2 -> getFocusedSpec()
        is b_2 -> getFocusedSpec()
        is f_2 -> getHoveredSpec()
        is d_2 -> getFocusedSpec()
        else -> null
    }
}
