/*
 * A single side effect that requests one content type's titles over a given period.
 */
package ru.drarerio.app.ui.newtitles

import domain.LoadPeriod
import app.mvi.Action

sealed interface NewTitlesEffect : Action {
    data class Load(val type: NewTitlesState.ContentType, val loadType: LoadPeriod) : NewTitlesEffect
}
