/*
 * Forwards a status change to setWatchStatusDelegate with both extra flags off. WATCHED returns
 * early, so it is never set through this path.
 */
package ru.drarerio.app.ui.showhost.show

import app.model.ShowWatchStatus

internal suspend fun ShowViewModel.HandleSetWatchStatusCoroutine(watchStatus: ShowWatchStatus) {
    if (watchStatus == ShowWatchStatus.WATCHED) return
    setWatchStatusDelegate(watchStatus = watchStatus, rateAfterWatch = false, isDeactivateIgnore = false)
}
