/*
 * Shows a screen for gifting PRO days to another user: it collects a message, a period, an
 * anonymity switch and the receiver, and passes each input to GiveProViewModel. The view model is
 * built from the receiver stored in the arguments by new(), and it exposes a state stream and a
 * list of events, both read here as LiveData. renderState redraws the whole form on each Data
 * state and swaps to the success layout on Success. Events are consumed before they are handled,
 * and a receiver picked on the friends screen comes back through a fragment result listener.
 */
package ru.drarerio.app.ui.givepro

import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.asLiveData
import app.content.ImageLoader
import app.util.parseLocalDate
import app.util.toSystemLocalDateTime
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.friends.FriendsListType
import app.model.ProFeature
import app.model.UserGender
import app.navigation.screens.Screens
import ui.comments.styleFilterChip
import app.ui.fragment.getGlobalRouter
import app.ui.fragment.observeLiveData
import app.ui.fragment.showShortToast
import app.domain.models.User
import app.utils.LineBreakPatterns
import by.kirich1409.viewbindingdelegate.viewBinding
import dev.chrisbanes.insetter.applyInsetter
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.temporal.ChronoUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.drarerio.app.R
import ru.drarerio.app.data.network.models.common.ApiUser
import ru.drarerio.app.data.network.models.error.DrareRioError
import ru.drarerio.app.databinding.FragmentGiveProBinding
import app.ui.base.BackPressHandler
import ru.drarerio.app.ui.common.RouterProvider
import ru.drarerio.app.ui.common.BaseFragment
import ru.drarerio.app.ui.custom.views.Switch

class GiveProFragment : BaseFragment(R.layout.fragment_give_pro), RouterProvider, BackPressHandler {

	/**
	 * Reading this is only valid after new() has set the arguments; a missing or wrongly typed
	 * value makes the cast throw. NONE mode adds no locking around the lazy value.
	 */
	private val receiverLogin: String by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_RECEIVER_LOGIN) as String
	}

	private val avatar: String? by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_AVATAR) as String?
	}

	private val gender: UserGender by lazy(LazyThreadSafetyMode.NONE) {
		// new() stores gender.name, so valueOf gets back the same constant; any other string would
		// throw IllegalArgumentException.
		UserGender.valueOf(requireArguments().get(ARG_GENDER) as String)
	}

	private val isPro: Boolean by lazy(LazyThreadSafetyMode.NONE) {
		requireArguments().get(ARG_IS_PRO) as Boolean
	}

	private val imageLoader: ImageLoader by inject { parametersOf(this) }

	private val binding: FragmentGiveProBinding by viewBinding(FragmentGiveProBinding::bind)

	/**
	 * The receiver is built from the four argument values on first access to viewModel, so the
	 * arguments must already be set by then.
	 */
	private val viewModel: GiveProViewModel by viewModel {
		parametersOf(User(receiverLogin, avatar, 0, gender, isPro, false))
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupInsets()
		setupViews()
		observeViewModel()
	}


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Registered in onCreate, before any result can arrive, so a user picked on the friends
		// screen reaches onUserSelected when this fragment is started again.
		setFragmentResultListener(SELECT_USER_HOST_RESULT_KEY, ::onUserSelected)
	}

	/**
	 * The picked ApiUser is stored under the same key as the request key; API 33 and later need
	 * the typed getParcelable overload. A null bundle entry is ignored.
	 */
	private fun onUserSelected(key: String, bundle: Bundle) {
		val user = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			bundle.getParcelable(key, ApiUser::class.java)
		} else {
			@Suppress("DEPRECATION")
			bundle.getParcelable<ApiUser>(key)
		}
		if (user != null) {
			viewModel.selectUser(user)
		}
	}


	override val router
		get() = getGlobalRouter()

	override fun onBackPressed(): Boolean = false

	private fun setupInsets() {
		binding.coordinator.applyInsetter {
			type(false, true, true, false, false, true) {
				padding(false, false, false, false, true)
			}
		}
		binding.appbar.applyInsetter {
			type(false, false, true, false, false, true) {
				padding(false, true)
			}
		}
		binding.scrollView.applyInsetter {
			type(true, true, true, false, false, true) {
				padding(false, false, false, true)
			}
		}
	}

	private fun setupViews() {
		with(binding) {
			toolbar.setNavigationOnClickListener { router.exit() }
			// Puts the message from the current Data state back into the field, with the cursor at
			// the end, only when the text differs. It runs before doAfterTextChanged is attached,
			// so this setText is not echoed back to the view model.
			searchInput.text?.toString()
				.let { text ->
					(viewModel.state.value as? GiveProState.Data)?.message
						?.takeUnless { it == text }
						?.let { contentMessage ->
							searchInput.setText(contentMessage)
							searchInput.setSelection(contentMessage.length)
						}
				}
			// Adds to the existing filters: every match of the line-break pattern in typed or
			// pasted text becomes a single space, which keeps the message on one line.
			searchInput.filters = searchInput.filters +
				InputFilter { source, start, end, _, _, _ ->
					source?.subSequence(start, end)
						?.let { LineBreakPatterns.getLineBreakIndentPattern().replace(it, " ") }
				}
			searchInput.doAfterTextChanged {
				viewModel.onMessageChanged(it.toString())
			}
			// Returning true for Done marks the action as handled, so the IME's default Done
			// handling does not run.
			searchInput.setOnEditorActionListener { _, actionId, _ ->
				actionId == EditorInfo.IME_ACTION_DONE
			}
			secondButton.setOnClickListener {
				viewModel.onChangeUserClick()
			}
			imageView.setOnClickListener { router.exit() }
			firstLinearLayout.setOnClickListener { switchView.setChecked(false, true) }
			switchView.setOnCheckedChangeListener(object : Switch.OnCheckedChangeListener {
				override fun onCheckedChanged(view: Switch, isChecked: Boolean, byUser: Boolean) {
					// Only user-made changes reach the view model; the programmatic applyChecked
					// in renderState passes false here, so redrawing never toggles the value back.
					if (byUser) viewModel.onSwitchToggled()
				}
			})
			firstButton.setOnClickListener { viewModel.onSubmitClick() }
		}
	}

	private fun observeViewModel() {
		observeLiveData(viewModel.state.asLiveData(), ::renderState)
		observeLiveData(viewModel.events.asLiveData(), ::handleEvent)
	}

	private fun renderState(state: GiveProState) {
		when (state) {
			is GiveProState.Data -> {
				// A Data state always shows the form and hides the success layout.
				setContentVisible(false)
				setLoading(state.isGiveProButtonLoading)
				with(binding) {
					constraintLayout.isEnabled = !state.isGiveProButtonLoading
					secondButton.isEnabled = !state.isGiveProButtonLoading
				}
				renderPeriods(state.selectedPeriod)
				with(binding) {
					firstTextView.text = state.selectedUser.login
					avatarView.imageLoader = imageLoader
					val now = OffsetDateTime.now()
					// The PRO end date is read as midnight of the stored day. DAYS.between drops
					// partial days, so 1 day and 14 hours left gives 1. An unparsable or missing
					// date gives 0.
					val days = preferences.proPaidTill.parseLocalDate("dd.MM.yyyy")
						?.atStartOfDay()
						?.atOffset(now.offset)
						?.toSystemLocalDateTime()
						?.let { ChronoUnit.DAYS.between(LocalDateTime.now(), it) }
						?.toInt() ?: 0
					secondTextView.text = String.format(
						getString(R.string.give_pro_days_left_format),
						resources.getQuantityString(R.plurals.plural_pro_days, days, days)
					)
					// Shown only when more than 30 PRO days are left
					secondTextView.isVisible = days > GiveProState.Data.Period.DAYS_30.apiValue
					switchView.applyChecked(state.isAnonymousGift, false, false, false)
					avatarView.setOnClickListener {
						router.navigateTo(
							Screens.userProfileScreen(
								analytics,
								FROM,
								state.selectedUser.login,
								state.selectedUser.avatar,
								state.selectedUser.gender,
								state.selectedUser.isPro
							)
						)
					}
					avatarView.bind(
						state.selectedUser.gender,
						state.selectedUser.isDeleted,
						state.selectedUser.isPro,
						state.selectedUser.avatar
					)
				}
			}

			// Success hides the form and shows only the success layout.
			GiveProState.Success -> setContentVisible(true)
		}
	}

	private fun handleEvent(events: List<GiveProEvent>) {
		// Events are marked consumed first, so they are not handled twice when the same list is
		// emitted again.
		viewModel.consumeEvents(events)
		events.forEach {
			when (it) {
				is GiveProEvent.GiveProErrorEvent -> when (val error = it.error) {
					is DrareRioError.PRO_REQUIRED -> showBuyProDialogWithTag(
						ProFeature.GIVE_PRO_REQUIRED_PRO,
						FROM
					)

					is DrareRioError.NOT_ENOUGH_PRO_DAYS -> showBuyProDialogWithTag(
						ProFeature.GIVE_PRO_NOT_ENOUGH_PRO,
						FROM
					)

					else -> showShortToast(error.titleRes)
				}
				is GiveProEvent.ChangeUserEvent -> {
					// Opens the friends list for choosing a receiver; the choice comes back
					// through the SELECT_USER_HOST_RESULT_KEY listener.
					router.navigateTo(
						Screens.friendsHostScreen(
							analytics,
							FROM,
							null,
							FriendsListType.FRIENDS,
							true,
							false
						)
					)
				}
				is GiveProEvent.DisplayConfirmationDialogEvent -> showPeriodConfirmDialog(it.period)
			}
		}
	}

	/**
	 * Only the positive button calls confirmGivePro; Cancel and dismissing the dialog leave the
	 * state unchanged.
	 */
	private fun showPeriodConfirmDialog(selectedPeriod: GiveProState.Data.Period) {
		MaterialAlertDialogBuilder(requireContext())
			.setTitle(R.string.give_pro_dialog_title)
			.setMessage(
				String.format(
					getString(R.string.give_pro_dialog_message),
					resources.getQuantityString(R.plurals.plural_pro_days, selectedPeriod.apiValue, selectedPeriod.apiValue)
				)
			)
			.setCancelable(true)
			.setNegativeButton(R.string.action_cancel, null)
			.setPositiveButton(R.string.give_pro_button) { _, _ ->
				viewModel.confirmGivePro()
			}
			.show()
	}

	private fun renderPeriods(selectedPeriod: GiveProState.Data.Period) {
		// The when below is exhaustive over Period, so a new Period constant needs its own chip
		// before this compiles. On each render every chip is restyled and its click listener
		// replaced.
		GiveProState.Data.Period.entries.forEach { period ->
			val selected = period == selectedPeriod
			val chip = when (period) {
				GiveProState.Data.Period.DAYS_30 -> binding.chip30Days
				GiveProState.Data.Period.DAYS_60 -> binding.chip60Days
				GiveProState.Data.Period.DAYAS_180 -> binding.chip180Days
			}

			chip.styleFilterChip(
				null,
				resources.getQuantityString(
					R.plurals.plural_pro_days,
					period.apiValue,
					period.apiValue
				),
				selected
			).setOnClickListener { viewModel.selectPeriod(period) }
		}
	}

	private fun setLoading(loading: Boolean) {
		with(binding) {
			// While loading, the button text is removed and the progress indicator takes its
			// place. Every input is disabled so the request cannot be changed or sent again.
			firstButton.text = if (loading) null else getString(R.string.give_pro_button)
			firstButton.isEnabled = !loading
			progressIndicator.isInvisible = !loading

			chip30Days.isEnabled = !loading
			chip60Days.isEnabled = !loading
			chip180Days.isEnabled = !loading
			firstLinearLayout.isEnabled = !loading

			secondButton.isEnabled = !loading
			searchInput.isEnabled = !loading
			avatarView.isEnabled = !loading
		}
	}


	/**
	 * frameLayout is the success content and secondLinearLayout is the form; exactly one of them
	 * is visible.
	 */
	private fun setContentVisible(visible: Boolean) {
		with(binding) {
			frameLayout.isVisible = visible
			secondLinearLayout.isVisible = !visible
		}
	}


	companion object {

		private const val ARG_RECEIVER_LOGIN = "ARG_RECEIVER_LOGIN"
		private const val ARG_AVATAR = "ARG_AVATAR"
		private const val ARG_GENDER = "ARG_GENDER"
		private const val ARG_IS_PRO = "ARG_IS_PRO"
		private const val SELECT_USER_HOST_RESULT_KEY = "SELECT_USER_HOST_RESULT_KEY"
		private const val FROM = "give_pro"

		/**
		 * Writes the four values under the keys that the lazy properties read back; avatar may be
		 * null.
		 */
		fun new(
            login: String,
            avatar: String?,
            gender: UserGender,
            isPro: Boolean
        ) = GiveProFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_RECEIVER_LOGIN, login)
                putString(ARG_AVATAR, avatar)
                putString(ARG_GENDER, gender.name)
                putBoolean(ARG_IS_PRO, isPro)
            }
        }

    }
}
