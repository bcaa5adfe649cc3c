/*
 * Initializes the default Firebase app from the given context.
 */
package app.analytics

import android.content.Context
import com.google.firebase.FirebaseApp

object FirebaseInitializer {
    fun initialize(context: Context) {
        FirebaseApp.initializeApp(context)
    }
}
