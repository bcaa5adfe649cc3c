/*
 * Shows one onboarding page. newInstance stores the WelcomeItem's enum name in the arguments
 * bundle, onCreate turns that name back into the constant, and onViewCreated binds the item's text
 * and image resources.
 */
package ru.drarerio.app.ui.welcome

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import app.welcome.model.WelcomeItem
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentWelcomeItemBinding

class WelcomeItemFragment : Fragment(R.layout.fragment_welcome_item) {

    companion object {
        fun newInstance(item: WelcomeItem?) = WelcomeItemFragment().apply {
            val bundle = Bundle()
            // A null item stores a null string, which the getString default in onCreate replaces.
            bundle.putString("pagePosition", item?.name)
            arguments = bundle
        }
    }

    private val binding: FragmentWelcomeItemBinding by viewBinding(FragmentWelcomeItemBinding::bind)

    private lateinit var item: WelcomeItem

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing or null name falls back to FIND_AND_MARK_TV_SHOWS, while a name that is
            // not a WelcomeItem constant makes valueOf throw.
            item = WelcomeItem.valueOf(
                it.getString("pagePosition", "FIND_AND_MARK_TV_SHOWS")
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.textView.setText(item.textRes)
        binding.imageView.setImageResource(item.imageRes)
    }
}
