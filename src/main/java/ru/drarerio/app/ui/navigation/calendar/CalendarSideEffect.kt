/*
 * Requests the calendar reducer passes to its side-effect listener: load, enable the will-list,
 * and save the collapse or chip choice.
 */
package ru.drarerio.app.ui.navigation.calendar

import app.mvi.Action

sealed interface CalendarSideEffect : Action {

    data object Load : CalendarSideEffect

    data object EnableWillList : CalendarSideEffect

    data class SaveCollapseState(
        val isCollapsed: Boolean
    ) : CalendarSideEffect

    data class SaveChipGroupState(
        val isShowsChecked: Boolean,
        val isMoviesChecked: Boolean
    ) : CalendarSideEffect
}
