package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import reflection.proxy.MethodInvoker

/*
Диспетчер главного потока поверх асинхронного Handler; null, если создать его не удалось
*/
@JvmField
val main: MainDispatcher? = runCatching { HandlerDispatcher(Looper.getMainLooper().createHandler(true)) }.getOrNull()

fun Looper.createHandler(async: Boolean): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the static Handler.createAsync yields a handler whose messages are not
            // held by sync barriers; any failure here propagates.
            return MethodInvoker.invoke(
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java),
                null,
                arrayOf<Any?>(this)
            ) as Handler
        } else {
            try {
                // Before API 28 a hidden constructor takes an async flag; if it is absent, a plain
                // handler follows.
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                return constructor.newInstance(this, null, true)
            } catch (_: NoSuchMethodException) {
                // fallthrough to synchronous instance on API levels < 28 or in the case of an
                // unexpected API modification
            }
        }
    }
    return Handler(this)
}

/*
Создание диспетчера поверх обработчика
*/
fun Handler.createDispatcher(name: String): MainDispatcher = HandlerDispatcher(this, name)

@Volatile
private var choreographer: Choreographer? = null
