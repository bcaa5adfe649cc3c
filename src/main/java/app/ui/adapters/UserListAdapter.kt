/*
 * Renders rows for the two UserListState kinds: a fixed Favorite entry and a user list. Each row
 * has a title area, an add/remove/progress action indicator, a letter-or-lock placeholder and a
 * drag handle. bindItem serves both full binds and payload binds. In a payload bind, a state id,
 * title or private flag drives scale and fade animations instead of a plain reset. lastClickTime
 * is written when an action animation starts and read by the next payload bind to decide whether
 * to snap instead. Taps and long presses go to UserListListener.
 */
package app.ui.adapters

import android.animation.ValueAnimator
import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import app.diff.ItemDelegate
import app.ui.base.BaseViewHolder
import app.ui.fragment.vibrateClick
import app.ui.model.ListItem
import app.ui.model.UserListState
import app.ui.model.UserListState.ListAddState
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemListInUserListsBinding

class UserListAdapter(
    private val listener: UserListListener,
    private val dragListener: ((UserListViewHolder) -> Unit)?,
) : ItemDelegate() {

    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface UserListListener {
        fun onPrivateListClick() {}

        fun onHeaderClick() {}

        fun onCreateNewList() {}

        fun onEditList(listId: Int, title: String?, description: String?) {}

        fun onAddToList(listId: Int) {}

        fun onRemoveFromList(listId: Int) {}

        fun onItemLongClick(item: UserListState.UserList) {}
    }

    override fun isForType(item: ListItem) = item is UserListState

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<UserListState> {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_in_user_lists, parent, false)
        val viewHolder = UserListViewHolder(view, listener)
        // The drag hook is attached once per holder at creation, not per bind, and only when a
        // dragListener was given. Returning true consumes the long press.
        dragListener?.let { handler ->
            viewHolder.itemView.findViewById<ImageView>(R.id.ivDragHandle).setOnLongClickListener {
                handler.invoke(viewHolder)
                true
            }
        }
        return viewHolder
    }

    class UserListViewHolder(
        itemView: View,
        private val listener: UserListListener,
    ) : BaseViewHolder<UserListState>(itemView) {
        /**
         * Milliseconds at which the last shrink in animateActionChange began. It is zero until one
         * runs, so the first state payload is never treated as just started.
         */
        private var lastClickTime = 0L

        private val binding by viewBinding(ItemListInUserListsBinding::bind)

        override fun onBind(item: UserListState) {
            binding
            bindItem(item, null)
        }

        override fun onBindWithPayloads(item: UserListState, payloads: List<Any?>) {
            binding
            bindItem(item, payloads)
        }

        private fun bindItem(item: UserListState, payloads: List<Any?>?) {
            // Elevation is reset on every bind so a recycled holder does not keep a translationZ
            // set elsewhere.
            binding.root.translationZ = 0f

            // 1. Сначала обрабатываем изменение состояния (Action State)
            val stateId = getPayload(payloads, "listInUserListsStateId") as Int?
            val privateState = getPayloadBoolean(payloads, "listInUserListsPrivateState")
            // Each payload value is optional. A null one leaves its section to bind from the
            // item's own fields.
            val titlePayload = getPayload(payloads, "listInUserListsTitle") as String?

            if (stateId != null) {
                // The payload carries a ListAddState id. first throws if no entry has that id.
                val oldState = ListAddState.entries.first { it.id == stateId }
                // A change arriving within 310 ms of the last shrink start counts as just started.
                // For example, with a shrink at 1000 and this bind at 1200, the gap of 200 is
                // below 310, so the change is snapped instead of animated. The two animation
                // phases take 150 ms each.
                val isJustStarted = System.currentTimeMillis() - lastClickTime < 310L
                // Анимируем, только если предыдущая анимация не стартовала только что и состояние не NONE
                if (!isJustStarted && oldState != ListAddState.NONE) {
                    animateActionChange(oldState)
                } else {
                    // Cancelling first restores full scale before visibilities are switched
                    // directly. A cancelled ViewPropertyAnimator skips its end action, so the
                    // pending swap in animateActionChange is dropped.
                    clearAnimations()
                    updateActionButtons(oldState)
                }
                bindClickListeners(item)
            } else {
                // Without a state payload, the indicator is set straight from item.state with no
                // animation.
                updateActionButtons(item.state)
            }

            // A title payload updates the letter and subtitle directly. bindContent below may
            // still rewrite both from item.title when no private-state payload is applied.
            if (titlePayload != null) {
                binding.tvPlaceholderLetter.text = titlePayload.firstOrNull()?.toString()?.uppercase() ?: ""
                binding.subtitleText.text = titlePayload
            }

            // 2. Теперь обрабатываем изменение контента
            if (item is UserListState.UserList && privateState != null) {
                animateLockState(privateState)
            } else {
                bindContent(item)
            }

            // 3. Слушатели и алфа
            bindClickListeners(item)
            updateAlpha(item)
            updateDragHandle(item)
        }

        /**
         * Detaches listeners and cancels animations on the three action views, then forces their
         * scale back to 1, so a view stopped mid-shrink is not left collapsed.
         */
        private fun clearAnimations() {
            with(binding) {
                btnAddToList.animation?.setAnimationListener(null)
                btnRemoveFromList.animation?.setAnimationListener(null)
                pb.animation?.setAnimationListener(null)

                btnAddToList.animate().cancel()
                btnRemoveFromList.animate().cancel()
                pb.animate().cancel()

                btnAddToList.scaleX = 1f
                btnAddToList.scaleY = 1f
                btnRemoveFromList.scaleX = 1f
                btnRemoveFromList.scaleY = 1f
                pb.scaleX = 1f
                pb.scaleY = 1f
            }
        }

        /**
         * For Favorite, only the first card shows, with a fixed string as its title. A user list
         * shows the poster and second card, its title and the uppercased first letter (empty for
         * an empty title), and then chooses between the letter and the lock.
         */
        private fun bindContent(item: UserListState) {
            with(binding) {
                when (item) {
                    is UserListState.Favorite -> {
                        subtitleText.text = itemView.context.getString(R.string.favorite_add_list_title)
                        cardFirst.visibility = View.VISIBLE
                        cardSecond.visibility = View.GONE
                        tvPlaceholderLetter.visibility = View.GONE
                        posterImage.visibility = View.GONE
                    }

                    is UserListState.UserList -> {
                        cardFirst.visibility = View.GONE
                        posterImage.visibility = View.VISIBLE
                        cardSecond.visibility = View.VISIBLE
                        subtitleText.text = item.title
                        tvPlaceholderLetter.text = item.title.firstOrNull()?.toString()?.uppercase() ?: ""
                        updatePlaceholder(item.isPrivate)
                    }
                }
            }
        }

        private fun updateAlpha(item: UserListState) {
            // Only a user list being deleted is dimmed to 0.5. Favorite rows and all other user
            // lists stay at 1.0.
            val alpha = when (item) {
                is UserListState.Favorite -> false
                is UserListState.UserList -> item.isDeleting
            }.let { isDeleting ->
                if (isDeleting) 0.5f else 1.0f
            }
            binding.cardSecond.alpha = alpha
            binding.subtitleText.alpha = alpha
            binding.ivDragHandle.alpha = alpha
        }

        private fun updateDragHandle(item: UserListState) {
            // The handle is shown only for a user list whose isDragAvailable is true, and never
            // for Favorite.
            binding.ivDragHandle.isVisible =
                item is UserListState.UserList &&
                item.isDragAvailable
        }

        private fun bindClickListeners(item: UserListState) = with(binding) {
            // The handler reads the item captured at bind time, so its state is the one from the
            // latest bind.
            root.setOnClickListener {
                if (item.state == ListAddState.PROGRESS) return@setOnClickListener
                // Haptic confirmation is given for any tap outside NONE. API 30 and above use
                // CONFIRM; older versions fall back to vibrateClick.
                if (item.state != ListAddState.NONE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        binding.root.performHapticFeedback(HapticFeedbackConstants.CONFIRM)
                    } else {
                        binding.root.vibrateClick()
                    }
                }
                when (item) {
                    is UserListState.Favorite -> {
                        // onPrivateListClick always fires first. Then onHeaderClick fires when the
                        // state is ADDED, and onCreateNewList fires otherwise.
                        listener.onPrivateListClick()
                        when (item.state) {
                            ListAddState.ADDED -> listener.onHeaderClick()
                            else -> listener.onCreateNewList()
                        }
                    }

                    is UserListState.UserList -> {
                        // A user list being deleted ignores taps. Otherwise onEditList fires,
                        // followed by onAddToList when ADDED or onRemoveFromList in any other
                        // state.
                        if (item.isDeleting) return@setOnClickListener
                        listener.onEditList(item.listId, item.title, item.description)
                        when (item.state) {
                            ListAddState.ADDED -> listener.onAddToList(item.listId)
                            else -> listener.onRemoveFromList(item.listId)
                        }
                    }
                }
            }

            // Long press is wired only in NONE. A user list consumes it and calls onItemLongClick
            // when long clicks are allowed and it is not deleting. Favorite returns false, so the
            // press is not consumed. Every other state clears the handler.
            if (item.state == ListAddState.NONE) {
                root.setOnLongClickListener {
                    when (item) {
                        is UserListState.Favorite -> false
                        is UserListState.UserList -> {
                            if (item.isLongClickAvailable && !item.isDeleting) {
                                listener.onItemLongClick(item)
                                true
                            } else {
                                false
                            }
                        }
                    }
                }
            } else {
                root.setOnLongClickListener(null)
            }
        }

        /**
         * All three alphas are reset to 1 because animateLockState ends with the hidden side at
         * alpha 0. Without the reset, a later switch would show an invisible letter or lock.
         */
        private fun updatePlaceholder(isPrivate: Boolean) {
            with(binding) {
                // Просто меняем видимость
                tvPlaceholderLetter.alpha = 1f
                ivLockBackground.alpha = 1f
                ivLock.alpha = 1f
                tvPlaceholderLetter.isVisible =
                    !isPrivate
                ivLockBackground.isVisible =
                    isPrivate
                ivLock.isVisible =
                    isPrivate
            }
        }

        /**
         * Cross-fades between the letter and the lock over 150 ms. The lock's current visibility
         * stands for the displayed state, so a payload matching it does nothing.
         */
        private fun animateLockState(isPrivate: Boolean) {
            with(binding) {
                // Если состояние уже соответствует — выходим
                if (isPrivate == (ivLock.isVisible)) return

                val animator = ValueAnimator.ofFloat(0f, 1f)
                animator.duration = 150
                // Each frame splits opacity between the two sides. At value 0.4 while turning
                // private, the lock and its background are at 0.4 and the letter is at 0.6.
                animator.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    if (isPrivate) {
                        // Появляется замок, исчезает буква-заглушка
                        ivLock.alpha = value
                        ivLockBackground.alpha = value
                        tvPlaceholderLetter.alpha = 1 - value
                    } else {
                        // Появляется буква-заглушка, исчезает замок
                        ivLock.alpha = 1 - value
                        ivLockBackground.alpha = 1 - value
                        tvPlaceholderLetter.alpha = value
                    }
                }

                animator.addListener(object : android.animation.Animator.AnimatorListener {
                    // All three views are made visible for the fade, each starting from the alpha
                    // of the side currently shown.
                    override fun onAnimationStart(animation: android.animation.Animator) {
                        // Перед началом показываем нужные элементы в промежуточном состоянии
                        tvPlaceholderLetter.isVisible =
                            true
                        ivLockBackground.isVisible =
                            true
                        ivLock.isVisible =
                            true
                        tvPlaceholderLetter.alpha =
                            if (isPrivate) 1f else 0f
                        ivLockBackground.alpha = if (isPrivate) 0f else 1f
                        ivLock.alpha =
                            if (isPrivate) 0f else 1f
                    }

                    // Visibility is settled at the end so the faded-out side is hidden rather than
                    // left visible at alpha 0.
                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        // По завершении выставляем финальную видимость
                        tvPlaceholderLetter.isVisible =
                            !isPrivate
                        ivLockBackground.isVisible =
                            isPrivate
                        ivLock.isVisible =
                            isPrivate
                    }

                    override fun onAnimationCancel(animation: android.animation.Animator) {}
                    override fun onAnimationRepeat(animation: android.animation.Animator) {}
                })

                animator.start()
            }
        }

        /**
         * The visible view, checked in the order add, remove, progress, shrinks to zero over 150
         * ms. It is then hidden while the target grows from zero to full over another 150 ms. For
         * example, for ADDED while the add button shows, the add button shrinks and the remove
         * button grows.
         */
        private fun animateActionChange(state: ListAddState) {
            with(binding) {
                containerForActionsAndState.isVisible = state != ListAddState.NONE
                val currentView = when {
                    btnAddToList.isVisible -> btnAddToList
                    btnRemoveFromList.isVisible -> btnRemoveFromList
                    else -> pb
                }
                val targetView = when (state) {
                    ListAddState.ADDED -> btnRemoveFromList
                    ListAddState.NOT_ADDED -> btnAddToList
                    ListAddState.PROGRESS -> pb
                    else -> null
                }

                if (currentView != targetView) {
                    currentView.animate()
                        .scaleY(0f).scaleX(0f)
                        .setDuration(150)
                        .withStartAction {
                            // Recording the start lets a state payload arriving within the next
                            // 310 ms snap instead of animating.
                            lastClickTime = System.currentTimeMillis()
                        }
                        .withEndAction {
                            currentView.isVisible = false
                            targetView?.let { target ->
                                target.isVisible = true
                                target.scaleX = 0f
                                target.scaleY = 0f
                                target.animate()
                                    .scaleY(1f)
                                    .scaleX(1f)
                                    .setDuration(150)
                                    .start()
                            }
                        }
                        .start()
                }
            }
        }

        /**
         * Snaps the indicator without animation. ADDED, NOT_ADDED and PROGRESS each leave exactly
         * one view visible, and NONE hides the container and all three views.
         */
        private fun updateActionButtons(state: ListAddState) = with(binding) {
            containerForActionsAndState.isVisible = state != ListAddState.NONE
            btnAddToList.isVisible = state == ListAddState.NOT_ADDED
            btnRemoveFromList.isVisible = state == ListAddState.ADDED
            pb.isVisible = state == ListAddState.PROGRESS
        }
    }
}
