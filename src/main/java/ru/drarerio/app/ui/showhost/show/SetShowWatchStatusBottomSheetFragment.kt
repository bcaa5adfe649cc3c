/*
 * Bottom sheet that lets the user pick a watch status for one show and sends the choice back as a
 * fragment result. newInstance packs the show id, current status, gender flag and rating
 * permission into arguments, and lazy properties read them back after creation. onViewCreated
 * wires each card to a status, hides cards according to the current status and the permission, and
 * picks gendered labels. It also highlights the card of the current status. A pick is posted under
 * a tag built from the show id, and then the sheet dismisses itself.
 */
package ru.drarerio.app.ui.showhost.show

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import by.kirich1409.viewbindingdelegate.viewBinding
import app.model.ShowWatchStatus
import app.ui.fragment.getColorFromResource
import ru.drarerio.app.R.color
import ru.drarerio.app.R.layout
import ru.drarerio.app.R.string
import ru.drarerio.app.databinding.DialogSetShowWatchStatusBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment
import app.utils.getSpanCount

class SetShowWatchStatusBottomSheetFragment :
	ThemedBottomSheetDialogFragment(layout.dialog_set_show_watch_status) {

	private val binding by viewBinding(DialogSetShowWatchStatusBinding::bind)

	/**
	 * The status is stored as its enum name. A missing argument fails the String cast, and a name
	 * that matches no constant makes valueOf throw.
	 */
	private val currentStatus by lazy(LazyThreadSafetyMode.NONE) {
		ShowWatchStatus.valueOf(requireArguments().get(ARG_SHOW_SET_WATCH_STATUS_CURRENT_STATUS) as String)
	}

	private val showId by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_SHOW_SET_WATCH_STATUS_SHOW_ID) as Int
	}

	private val isFemale by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_SHOW_SET_WATCH_STATUS_IS_FEMALE) as Boolean
	}

	private val canRate by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_SHOW_SET_WATCH_STATUS_CAN_RATE) as Boolean
	}

	/**
	 * This one tag serves as both the result request key and the bundle key. A listener must
	 * therefore register under makeFragmentTag for the same show id to receive the choice.
	 */
	private val fragmentTag by lazy {
		makeFragmentTag(showId)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// setDecorFitsSystemWindows exists only from API 30, so older versions keep the default
		// window fitting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			requireDialog().window?.setDecorFitsSystemWindows(false)
		}

		binding.root.overScrollMode = getSpanCount()

		binding.cardFour.setOnClickListener { applyWatchStatus(ShowWatchStatus.WATCHING) }
		binding.cardFive.setOnClickListener { applyWatchStatus(ShowWatchStatus.WILL) }
		binding.cardOne.setOnClickListener { applyWatchStatus(ShowWatchStatus.DROPPED) }
		binding.cardThree.setOnClickListener { applyWatchStatus(ShowWatchStatus.WATCHED) }
		binding.cardTwo.setOnClickListener { applyWatchStatus(ShowWatchStatus.NOT_WATCHING) }

		// The watching option is hidden once the show is already watched, and the watched option
		// appears only when rating is allowed.
		binding.cardFour.isVisible = currentStatus != ShowWatchStatus.WATCHED
		binding.cardThree.isVisible = canRate

		binding.labelOne.setText(if (!isFemale) string.status_dropped else string.status_dropped_female)
		binding.labelThree.setText(if (!isFemale) string.status_watched else string.status_watched_female)

		// Highlights the card that matches the current status with the primary background and
		// light text and stroke, while the other cards keep their layout styling. Card numbers do
		// not follow status order: one is dropped, two is not watching, three is watched, four is
		// watching and five is will.
		when (currentStatus) {
			ShowWatchStatus.WATCHING -> {
				binding.labelFour.setTextColor(getColorFromResource(color.primary_text_default_material_dark))
				binding.cardFour.setCardBackgroundColor(getColorFromResource(color.colorPrimary))
				binding.cardFour.strokeColor = getColorFromResource(color.primary_text_default_material_dark)
			}
			ShowWatchStatus.WILL -> {
				binding.labelFive.setTextColor(getColorFromResource(color.primary_text_default_material_dark))
				binding.cardFive.setCardBackgroundColor(getColorFromResource(color.colorPrimary))
				binding.cardFive.strokeColor = getColorFromResource(color.primary_text_default_material_dark)
			}
			ShowWatchStatus.DROPPED -> {
				binding.labelOne.setTextColor(getColorFromResource(color.primary_text_default_material_dark))
				binding.cardOne.setCardBackgroundColor(getColorFromResource(color.colorPrimary))
				binding.cardOne.strokeColor = getColorFromResource(color.primary_text_default_material_dark)
			}
			ShowWatchStatus.WATCHED -> {
				binding.labelThree.setTextColor(getColorFromResource(color.primary_text_default_material_dark))
				binding.cardThree.setCardBackgroundColor(getColorFromResource(color.colorPrimary))
				binding.cardThree.strokeColor = getColorFromResource(color.primary_text_default_material_dark)
			}
			ShowWatchStatus.NOT_WATCHING -> {
				binding.labelTwo.setTextColor(getColorFromResource(color.primary_text_default_material_dark))
				binding.cardTwo.setCardBackgroundColor(getColorFromResource(color.colorPrimary))
				binding.cardTwo.strokeColor = getColorFromResource(color.primary_text_default_material_dark)
			}
		}
	}

	private fun applyWatchStatus(status: ShowWatchStatus) {
		// The status is sent by its enum name under the tag key. For show 42, both the request key
		// and the bundle key are show_set_watch_status_dialog_42.
		setFragmentResult(fragmentTag, bundleOf(fragmentTag to status.name))
		dismiss()
	}

	companion object {
		fun newInstance(showId: Int, isFemale: Boolean, currentWatchStatus: ShowWatchStatus, canRate: Boolean) =
			SetShowWatchStatusBottomSheetFragment().also {
				it.arguments = Bundle().apply {
					putInt(ARG_SHOW_SET_WATCH_STATUS_SHOW_ID, showId)
					putString(ARG_SHOW_SET_WATCH_STATUS_CURRENT_STATUS, currentWatchStatus.name)
					putBoolean(ARG_SHOW_SET_WATCH_STATUS_IS_FEMALE, isFemale)
					putBoolean(ARG_SHOW_SET_WATCH_STATUS_CAN_RATE, canRate)
				}
			}

		fun makeFragmentTag(showId: Int) = "${ARG_SHOW_SET_WATCH_STATUS}_$showId"

		const val ARG_SHOW_SET_WATCH_STATUS = "show_set_watch_status_dialog"
		const val ARG_SHOW_SET_WATCH_STATUS_SHOW_ID = "ARG_SHOW_SET_WATCH_STATUS_SHOW_ID"
		const val ARG_SHOW_SET_WATCH_STATUS_IS_FEMALE = "ARG_SHOW_SET_WATCH_STATUS_IS_FEMALE"
		const val ARG_SHOW_SET_WATCH_STATUS_CAN_RATE = "ARG_SHOW_SET_WATCH_STATUS_CAN_RATE"
		const val ARG_SHOW_SET_WATCH_STATUS_CURRENT_STATUS = "ARG_SHOW_SET_WATCH_STATUS_CURRENT_STATUS"
	}
}
