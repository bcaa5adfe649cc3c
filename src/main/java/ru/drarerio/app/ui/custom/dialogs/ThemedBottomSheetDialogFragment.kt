/*
 * Base bottom sheet dialog fragment that applies a style and inflates one fixed content layout
 * through an inflater cloned into a themed context of the host activity. setStyle runs in
 * onCreate, before the dialog is created, so the style reaches the dialog. Subclasses get an
 * injected analytics instance through service.
 */
package ru.drarerio.app.ui.custom.dialogs

import app.analytics.DrareRioAnalytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import ru.drarerio.app.R
import app.utils.ThemeManager

abstract class ThemedBottomSheetDialogFragment(
    @LayoutRes private val contentLayoutId: Int,
    @StyleRes private val styleRes: Int = R.style.BottomSheetDialog
) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, styleRes)
    }

    /**
     * Inflates the content layout with an inflater cloned into a themed context
     * of the hosting activity.
     */
    @CallSuper
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.cloneInContext(
        ThemeManager.createThemedContext(requireActivity())
    ).inflate(
        contentLayoutId,
        container,
        false
    )

    /**
     * Resolved by Koin on first access, so it must not be read before the fragment is attached.
     */
    protected val service: DrareRioAnalytics by inject()
}
