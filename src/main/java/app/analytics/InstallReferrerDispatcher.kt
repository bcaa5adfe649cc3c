/*
 * Takes a referrer URL, posts work to the main thread that puts it under the "referrer" extra of
 * an install referrer intent, passes that to a receiver's onReceive and logs it.
 */
package app.analytics

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

internal class InstallReferrerDispatcher(private val context: Context) : ReferrerListener {

  override fun deliverReferrer(referrerUrl: String) {
    // runCatching only covers creating the handler and posting; broadcastReferrer runs later on
    // the main thread, outside it.
    runCatching {
      val handler = Handler(Looper.getMainLooper())
      handler.post { broadcastReferrer(referrerUrl) }
    }
  }

  // Hands the referrer to the receiver as an install referrer broadcast would
  private fun broadcastReferrer(referrerUrl: String) {
    val referrerReceiver = l4.a_2()
    val intent = Intent("com.android.vending.INSTALL_REFERRER")
    intent.putExtra("referrer", referrerUrl)
    referrerReceiver.onReceive(context, intent)
    FileLogger.logDebug("google_play", "referrer: " + referrerUrl)
  }
}
