/*
 * Shows a person's details in a single inflated card. Each optional text field is hidden together
 * with its label when it has no text. The age is added to the birthday or the deathday, and the
 * first photo hash is loaded into the avatar over an initials placeholder. When an original-size
 * URL can be built for that photo, tapping the image passes the URL to OnImageClickListener.
 */
package app.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.content.ImageCategory
import app.content.ImageLoader
import app.content.ImageSize
import app.content.ImageUrlBuilder
import app.diff.ItemDelegate
import app.model.UserGender
import app.ui.base.BaseViewHolder
import app.ui.model.ListItem
import app.ui.model.PersonInfoItem
import app.util.getInitials
import app.util.hasText
import by.kirich1409.viewbindingdelegate.viewBinding
import ru.drarerio.app.R
import ru.drarerio.app.databinding.ItemPersonInfoBinding

class PersonInfoDelegate(
    private val imageLoader: ImageLoader,
    private val listener: OnImageClickListener
) : ItemDelegate() {

    interface OnImageClickListener {
        fun onImageClick(imageUrl: String)
    }

    override fun isForType(item: ListItem): Boolean =
        item is PersonInfoItem

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder<PersonInfoItem> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_person_info, parent, false)
        return PersonInfoViewHolder(itemView, imageLoader, listener)
    }

    class PersonInfoViewHolder(
        itemView: View,
        private val imageLoader: ImageLoader,
        private val listener: OnImageClickListener
    ) : BaseViewHolder<PersonInfoItem>(itemView) {

        /**
         * The binding is created from the holder's itemView through the viewbinding delegate,
         * rather than by inflating a new view.
         */
        private val binding: ItemPersonInfoBinding by viewBinding(ItemPersonInfoBinding::bind)

        @SuppressLint("SetTextI18n")
        override fun onBind(item: PersonInfoItem) {
            // Only the first photo hash is used. With an empty list it is null and goes to both
            // the loader and the URL builder.
            val photoPath = item.photo.firstOrNull()
            // Each label and its value share one visibility test, so they always show or hide as a
            // pair.
            binding.tvLabelName.isVisible = item.name.hasText()
            binding.tvName.isVisible = item.name.hasText()
            binding.tvName.text = item.name
            binding.tvLabelGender.isVisible = item.gender != UserGender.UNKNOWN
            binding.tvGender.isVisible = item.gender != UserGender.UNKNOWN
            // The gender text is set only for a known gender. For UNKNOWN the view is hidden, so
            // any stale text does not show.
            if (item.gender != UserGender.UNKNOWN) {
                binding.tvGender.setText(item.gender.titleRes)
            }
            binding.tvLabelCountry.isVisible = item.country.hasText()
            binding.tvCountry.isVisible = item.country.hasText()
            binding.tvCountry.text = item.country
            binding.tvLabelBirthday.isVisible = item.birthday.hasText()
            binding.tvBirthday.isVisible = item.birthday.hasText()
            binding.tvLabelDeathday.isVisible = item.deathday.hasText()
            binding.tvDeathday.isVisible = item.deathday.hasText()
            // The age is formatted with a short-year plural and is used in only one place. A
            // living person gets it after the birthday; a person with a deathday gets it after the
            // deathday.
            val ageStr = item.age?.let {
                itemView.context.resources.getQuantityString(
                    R.plurals.measureYearShort,
                    it,
                    it
                )
            }
            item.birthday?.let {
                when {
                    item.deathday == null && ageStr != null -> {
                        binding.tvBirthday.text = "${item.birthday} ($ageStr)"
                    }

                    else -> {
                        binding.tvBirthday.text = item.birthday
                    }
                }
            }
            item.deathday?.let {
                when {
                    ageStr == null -> {
                        binding.tvDeathday.text = item.deathday
                    }

                    else -> {
                        binding.tvDeathday.text = "${item.deathday} ($ageStr)"
                    }
                }
            }

            binding.tvAvatarInitials.text = item.originalName.getInitials()
            // The initials are shown again on every bind, so a recycled holder that hid them after
            // an earlier successful load shows them until the new image arrives.
            binding.tvAvatarInitials.isVisible = true
            imageLoader.loadByHash(
                view = binding.ivImage,
                type = ImageCategory.PEOPLE,
                size = ImageSize.SIZE_FIT_960_NORMAL,
                hash = photoPath,
                listener = object : ImageLoader.ImageLoadCallback {
                    override fun onLoadSuccess() {
                        binding.tvAvatarInitials.isVisible = false
                    }

                    // On failure the image is cleared and the initials stay visible. On success
                    // the initials are hidden above.
                    override fun onLoadFailed() {
                        binding.ivImage.setImageDrawable(null)
                    }
                }
            )

            // The view URL uses ImageSize.ORIGINAL while the thumbnail uses the fit-960 size. When
            // no URL can be built, the listener is removed so a recycled view does not open the
            // previous person's photo.
            ImageUrlBuilder.build(ImageCategory.PEOPLE, ImageSize.ORIGINAL, photoPath)?.let { url ->
                binding.ivImage.setOnClickListener { onImageItemClick(this, url, it) }
            } ?: binding.ivImage.setOnClickListener(null)
        }

        private fun onImageItemClick(
            holder: PersonInfoViewHolder,
            urlOriginalImage: String,
            view: View
        ) {
            holder.listener.onImageClick(urlOriginalImage)
        }
    }
}
