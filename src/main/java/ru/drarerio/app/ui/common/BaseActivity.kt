package ru.drarerio.app.ui.common

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import app.utils.updateMetrics
import settings.AppSettings

abstract class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // Every activity built on this class receives the context wrapped by AppSettings.DateFormatter, not
        // the raw one.
        super.attachBaseContext(AppSettings.DateFormatter.localizedContext(newBase, true))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window is edge-to-edge before content is attached.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        updateMetrics(this)
    }
}
