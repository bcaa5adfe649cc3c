/*
 * Shows a server-unavailable screen where the user can retry the connection, write an email or
 * open social pages, and leaves for MainActivity once the connection is back. The reload button
 * and onResume both call retry on ServerErrorViewModel. Its connecting LiveData swaps the reload
 * button for the progress bar and changes the message. Its connected LiveData resets ServerStatus
 * and navigates on. The wasStopped flag is set in onStop and cleared in onResume, so a return from
 * the background triggers one retry. navigateToMain always finishes this activity but starts
 * MainActivity only when this activity is the task root or was opened from the main screen.
 */
package ru.drarerio.app.ui.common.servererror

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.drarerio.app.MainActivity
import ru.drarerio.app.R
import ru.drarerio.app.network.ServerStatus
import ru.drarerio.app.databinding.ActivityServerErrorBinding
import ru.drarerio.app.ui.common.BaseActivity
import ru.drarerio.app.utils.analytics.AppPreferences
import ru.drarerio.app.utils.extensions.ErrorMessages
import ru.drarerio.app.utils.extensions.isAlive

class ServerErrorActivity : BaseActivity() {

    private val viewModel: ServerErrorViewModel by viewModel()
    private val trackingService by inject<AppPreferences>()
    /**
     * CreateMethod.BIND binds to the view that is already set, so binding must not be read before
     * setContentView in onCreate.
     */
    private val binding: ActivityServerErrorBinding by viewBinding(CreateMethod.BIND)
    private var wasStopped = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_error)
        binding.btnReload.setOnClickListener{
            // The click is tracked before the retry starts, so it is recorded even when retry
            // fails.
            trackingService.onReloadClicked()
            reload()
        }
        binding.ivEmail.setOnClickListener {
            sendEmail(
                getString(R.string.drarerio_info_email),
                getString(R.string.server_error_email_subject)
            )
        }
        binding.ivVk.setOnClickListener {
            openLink(getString(R.string.drarerio_vk))
        }
        binding.ivInstagram.setOnClickListener {
            openLink(getString(R.string.drarerio_instagram))
        }
        viewModel.connecting().observe(this, Observer { isConnecting ->
            if (isAlive) {
                // The reload button and the progress bar always take opposite states, so exactly
                // one of them shows, and a second tap cannot start while a connection attempt
                // runs.
                binding.btnReload.visibility = if (isConnecting) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                binding.pb.visibility = if (isConnecting) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (isConnecting) {
                    binding.tvErrorTryLater.setText(R.string.server_error_trying_to_connect)
                } else {
                    binding.tvErrorTryLater.setText(R.string.server_error)
                }
            }
        })
        // On true, ServerStatus is reset and the success tracked before the screen leaves; on
        // false, the error text is shown again after the success branch had hidden it.
        viewModel.connected().observe(this, Observer { isConnected ->
            if (isConnected) {
                ServerStatus.reset()
                trackingService.onServerAvailable()
                binding.tvErrorTryLater.visibility = View.INVISIBLE
                navigateToMain()
            } else {
                binding.tvErrorTryLater.visibility = View.VISIBLE
            }
        })
    }

    /**
     * The retry runs only when the activity was stopped in between, so the first resume after
     * onCreate never calls retry(). When ServerStatus reports it is available, this screen
     * closes at once.
     */
    override fun onResume() {
        super.onResume()
        if (!ServerStatus.isAvailable()) {
            if (wasStopped) {
                wasStopped = false
                reload()
            }
        } else {
            navigateToMain()
        }
    }

    override fun onStop() {
        // The flag is set on every stop, so onResume only retries after the screen was hidden, and
        // not on its first resume.
        wasStopped = true
        super.onStop()
    }

    // Sends the user to the home screen instead of going back
    override fun onBackPressed() {
        trackingService.onServerErrorBackPressed()
        // super.onBackPressed is not called, so this activity is not finished and stays under the
        // launcher, which ACTION_MAIN with CATEGORY_HOME opens.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    private fun reload() {
        viewModel.retry()
    }

    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // A missing extra yields null, so the check is false and no launch data is copied.
        val isOpenFromMain = this.intent.getStringExtra("arg_open_from") == "activity_main"
        if (isOpenFromMain) {
            // Pass the original launch data on to the main screen
            val extras = this.intent.extras
            val action = this.intent.action
            val data = this.intent.data
            extras?.let { intent.putExtras(it) }
            action?.let { intent.action = it }
            data?.let { intent.data = it }
        }
        // When neither holds, finish alone closes this screen and whatever activity lies beneath
        // it in the task is shown.
        if (isTaskRoot || isOpenFromMain) {
            startActivity(intent)
        }
        finish()
    }

    private fun openLink(url: String) {
        try {
            trackingService.onLinkOpened(url)
            val webpage = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, webpage)
            // NEW_TASK opens the browser or app in its own task, not on top of this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            ErrorMessages.showMessage(
                this,
                R.string.error_cant_find_app_to_open_link
            )
        }
    }

    /**
     * Each part is passed through Uri.encode, so a subject of "Hi there" becomes
     * "?subject=Hi%20there". With the default empty content the URI still ends in "&body=".
     */
    private fun sendEmail(address: String, subject: String = "", content: String = "") {
        try {
            val intent = Intent(Intent.ACTION_SENDTO)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setData(
                    Uri.parse(
                        "mailto:".plus(Uri.encode(address))
                            .plus("?subject=" + Uri.encode(subject))
                            .plus("&body=" + Uri.encode(content))
                    )
                )
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            ErrorMessages.showMessage(
                this,
                R.string.error_cant_find_app_to_send_email
            )
        }
    }

}
