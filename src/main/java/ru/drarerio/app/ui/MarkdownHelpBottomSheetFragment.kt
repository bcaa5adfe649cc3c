/*
 * Shows a bottom sheet dialog that opens fully expanded and closes from its own button. Its body
 * is Compose content taken from a shared lambda. The compose view's disposal strategy is set in
 * onCreateView, which runs before onViewCreated sets that content.
 */
package ru.drarerio.app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentMarkdownHelpBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import app.navigation.screens.MarkdownHelpSingletons

class MarkdownHelpBottomSheetFragment : ThemedBottomSheetDialogFragment(R.layout.fragment_markdown_help, 2132017893) {

    private val binding by viewBinding(FragmentMarkdownHelpBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (dialog as? BottomSheetDialog)?.behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        binding.composeView.setContent(MarkdownHelpSingletons.markdownHelpLambda)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)?.apply {
            // Applied to the view returned by the superclass inflation. The composition is
            // disposed when the view is detached from its window or released from a pooling
            // container.
            findViewById<ComposeView>(R.id.fragment_markdown_help_compose_view).setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
            )
        }
    }
}
