/*
 * The bottom sheet offers edit, remove and buy-PRO actions for a user list or one of its items,
 * and reports the chosen action to whoever opened it through the fragment result API. A caller
 * builds it with newInstance, which packs everything into the arguments Bundle, and the lazy
 * properties read those arguments back when they are first used. A click may call sendResult,
 * which writes the list id, item id, optional content type and action under the key from
 * buildResultKey. The caller decodes that Bundle with fromBundle, and must listen on a key built
 * by buildResultKey from the same login, profile flag, list id and content flag.
 */
package ru.drarerio.app.ui.userlists

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import app.ui.fragment.putEnumString
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.BottomSheetUserListActionsBinding
import ru.drarerio.app.ui.custom.dialogs.ThemedBottomSheetDialogFragment

/**
 * Диалог действий с списком (редактировать, удалить, купить PRO) или с элементом списка (удалить)
 */
class UserListActionsBottomSheet : ThemedBottomSheetDialogFragment(R.layout.bottom_sheet_user_list_actions) {



    /**
     * itemId arrives as 0 rather than null when no item was given, because both newInstance and
     * fromBundle turn a missing id into 0.
     */
    data class ResultData(
        val listId: Int,
        val itemId: Int?,
        val contentType: UserListContentType?,
        val action: Action?
    ) {

        enum class Action {
            EDIT,
            REMOVE,
            BUY_PRO;

            companion object {

                /**
                 * A null name or any name that is not an Action constant gives null, since valueOf
                 * throws and runCatching turns that into a failed result.
                 */
                fun fromName(name: String?): Action? = runCatching {
                    valueOf(name ?: return null)
                }.getOrNull()
            }
        }
    }

    private val binding by viewBinding(BottomSheetUserListActionsBinding::bind)

    /**
     * These casts rely on newInstance having written every key, which it does for the login, both
     * ids and all three flags.
     */
    private val login by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_LOGIN) as String }

    private val listId by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_LIST_ID) as Int }

    private val itemId by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_ITEM_ID) as Int }
    private val userIsPro by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_USER_IS_PRO) as Boolean }
    private val isMyProfile by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_IS_MY_PROFILE) as Boolean}
    private val isContentActions by lazy(LazyThreadSafetyMode.NONE) { requireArguments().get(ARG_IS_CONTENT_ACTIONS) as Boolean }

    /**
     * The safe cast yields null when newInstance got no content type; a null contentType is what
     * marks list actions rather than item actions in this class.
     */
    private val contentType by lazy(LazyThreadSafetyMode.NONE) {
        UserListContentType.fromApiType(requireArguments().get(ARG_CONTENT_TYPE) as? String)
    }

    private val resultKey by lazy { buildResultKey(login, isMyProfile, listId, isContentActions) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same remove button deletes either the whole list or one item, so its label follows
        // whether a content type is present.
        val deleteTitle = if (contentType == null) R.string.dialog_title_delete_list else R.string.dialog_title_delete_item
        binding.btnRemoveItem.setText(deleteTitle)

        // Without PRO, edit and remove stay disabled while the buy button and tip are shown.
        binding.btnUpdate.isEnabled = userIsPro
        binding.btnRemoveItem.isEnabled = userIsPro
        binding.btnBuyPro.isVisible = !userIsPro
        binding.blockProTip.root.isVisible = !userIsPro
        // редактировать можно только сам список, а не его содержимое
        binding.btnUpdate.isVisible = listId != 0 && !isContentActions
        binding.btnUpdate.setOnClickListener { onEditClick(it) }
        binding.btnRemoveItem.setOnClickListener { onRemoveClick(it) }
        binding.btnBuyPro.setOnClickListener { onBuyProClick(it) }
    }



    private fun onEditClick(view: View) {
        if (listId != 0) {
            sendResult(ResultData.Action.EDIT)
        }
        dismiss()
    }

    private fun onRemoveClick(view: View) {
        // With list id 5 and no content type, REMOVE is sent for the list; with a content type but
        // item id 0, nothing is sent and the sheet only closes.
        if (contentType == null && listId != 0) {
            sendResult(ResultData.Action.REMOVE)
        } else if (itemId != 0 && contentType != null) {
            sendResult(ResultData.Action.REMOVE) // удаление элемента из списка
        }
        dismiss()
    }

    private fun onBuyProClick(view: View) {
        sendResult(ResultData.Action.BUY_PRO)
        dismiss()
    }

    private fun sendResult(action: ResultData.Action) {
        setFragmentResult(resultKey, Bundle().apply {
            putInt(ARG_LIST_ID, listId)
            putInt(ARG_ITEM_ID, itemId)
            // The content type is written only when present, so fromBundle then reads a null
            // string for it.
            contentType?.let { putEnumString(ARG_CONTENT_TYPE, it) }
            putEnumString(ARG_ACTION, action)
        })
        dismiss()
    }

    companion object {
        fun fromBundle(bundle: Bundle?): ResultData? {
            // A null or empty Bundle gives null, so callers can tell that no result arrived.
            if (bundle == null || bundle.isEmpty) return null
            return ResultData(
                bundle.getInt(ARG_LIST_ID, 0),
                bundle.getInt(ARG_ITEM_ID, 0),
                UserListContentType.fromApiType(bundle.getString(ARG_CONTENT_TYPE)),
                ResultData.Action.fromName(bundle.getString(ARG_ACTION))
            )
        }

        fun newInstance(
            login: String?,
            listId: Int?,
            itemId: Int?,
            contentType: UserListContentType?,
            isContentActions: Boolean,
            isPro: Boolean,
            isMyProfile: Boolean
        ): UserListActionsBottomSheet {
            return UserListActionsBottomSheet().apply {
                arguments = Bundle().apply {
                    // A null login is stored as an empty string, so the lazy cast to String does
                    // not fail.
                    putString(ARG_LOGIN, login.orEmpty())
                    // Null ids become 0, which the click handlers treat as no list or no item.
                    putInt(ARG_LIST_ID, listId ?: 0)
                    putInt(ARG_ITEM_ID, itemId ?: 0)
                    contentType?.let { putEnumString(ARG_CONTENT_TYPE, it) }
                    putBoolean(ARG_USER_IS_PRO, isPro)
                    putBoolean(ARG_IS_MY_PROFILE, isMyProfile)
                    putBoolean(ARG_IS_CONTENT_ACTIONS, isContentActions)
                }
            }
        }

        /**
         * For my profile with content actions on list 7 the key is
         * user_list_actions_dialog_my_profile_for_content_of_list_7; for login demo with list
         * actions it is user_list_actions_dialog_demo_for_list, because the list id is appended
         * only for content actions.
         */
        fun buildResultKey(
            login: String?,
            isMyProfile: Boolean,
            listId: Int?,
            isContentActions: Boolean
        ) = "user_list_actions_dialog_${if (isMyProfile) "my_profile" else login}_${if (isContentActions) "for_content_of_list" else "for_list"}${if (isContentActions) "_$listId" else ""}"

        private const val ARG_LOGIN = "ARG_LOGIN"
        private const val ARG_LIST_ID = "ARG_LIST_ID"
        private const val ARG_ITEM_ID = "ARG_ITEM_ID"
        private const val ARG_CONTENT_TYPE = "ARG_CONTENT_TYPE"
        private const val ARG_USER_IS_PRO = "ARG_USER_IS_PRO"
        private const val ARG_IS_MY_PROFILE = "ARG_IS_MY_PROFILE"
        private const val ARG_IS_CONTENT_ACTIONS = "ARG_IS_CONTENT_ACTIONS"
        private const val ARG_ACTION = "ARG_ACTION"
    }
}
