/*
 * Lists friends' ratings of a show. The delegate matches FriendRatingItem and hands the optional
 * adaptive colours, the image loader and a click lambda to each view holder. A bind recolours the
 * rating and login when colours are present, then sets the rating, avatar and login. A row tap
 * calls the lambda with the item's login, avatar, gender and pro flag.
 */
package app.ui.adapters

import app.ui.model.ListItem
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.content.ImageLoader
import app.diff.ItemDelegate
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.FriendRatingItem
import app.ui.model.UiItem
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemUserRatedShowBinding
import ru.drarerio.app.ui.showhost.show.AdaptiveColors

/**
 * Delegate for rendering user rated show.
 */
class UserRatedShowDelegate(
    private val imageLoader: ImageLoader,
    private val showColors: AdaptiveColors?,
    private val listener: (String?, String?, UserGender?, Boolean) -> Unit,
) : ItemDelegate() {
    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<FriendRatingItem> {
        val inflater = LayoutInflater.from(parent.context)
        return UserRatedShowViewHolder(inflater.inflate(R.layout.item_user_rated_show, parent, false), showColors, imageLoader, listener)
    }

    override fun isForType(item: ListItem): Boolean {
        return item is FriendRatingItem
    }

    class UserRatedShowViewHolder(
        itemView: View,
        private val colors: AdaptiveColors?,
        private val imageLoader: ImageLoader,
        private val listener: (String?, String?, UserGender?, Boolean) -> Unit,
    ) : BaseViewHolder<FriendRatingItem>(itemView) {
        private val binding by viewBinding(ItemUserRatedShowBinding::bind)

        override fun onBind(item: FriendRatingItem) {
            // With null colours, the rating and login keep their layout colours. Otherwise the
            // selected stars and the login use titleTextColor, and the unselected stars use
            // gray400.
            if (colors != null) {
                val selectedColor = colors.titleTextColor

                binding.rating.setSelectedColor(selectedColor)
                binding.rating.setUnselectedColor(ContextCompat.getColor(binding.getRoot().getContext(), R.color.gray400))
                binding.title.setTextColor(selectedColor)
            }

            binding.rating.setRating(item.rating)
            // The loader is assigned before bind so that the avatar view has it when it loads the
            // image.
            binding.avatar.imageLoader = imageLoader
            binding.avatar.bind(item.gender, false, item.isPro, item.avatar)
            binding.title.setText(item.login)
            // The handler is set again on each bind so a recycled row reports its current user.
            binding.getRoot().setOnClickListener { view -> onRowClick(item, view) }
        }

        private fun onRowClick(item: FriendRatingItem, view: View) {
            // The arguments follow the lambda's declared order: login, avatar, gender, then the
            // pro flag.
            listener(item.login, item.avatar, item.gender, item.isPro)
        }
    }
}
