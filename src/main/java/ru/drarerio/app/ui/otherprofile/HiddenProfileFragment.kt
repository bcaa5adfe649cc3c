/*
 * Shows a static hidden-profile layout whose back button hands off to the host activity's
 * onBackPressed, so the host's own back handling decides what happens next.
 */
package ru.drarerio.app.ui.otherprofile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.FragmentHiddenProfileBinding

class HiddenProfileFragment : Fragment(R.layout.fragment_hidden_profile) {

    private val binding by viewBinding(FragmentHiddenProfileBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnBack.setOnClickListener {
            // If the fragment is no longer attached, activity is null and the click does nothing.
            activity?.onBackPressed()
        }
    }
}
