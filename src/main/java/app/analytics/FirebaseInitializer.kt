package app.analytics

import android.content.Context
import com.google.firebase.e_2

object FirebaseInitializer {
    /**
     * Takes any Context and passes it straight through, holding no state.
     */
    fun initialize(context: Context) {
        e_2.q(context)
    }
}
