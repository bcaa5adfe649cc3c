package ru.drarerio.app.ui.showhost.show

import androidx.fragment.app.Fragment

// Провайдер аргументов
class ColorsArgumentProvider(
    private val fragment: Fragment,
    private val key: String,
    private val owner: ShowFragment
) : () -> AdaptiveColors? {
    override fun invoke(): AdaptiveColors? {
        // Any failure, including missing arguments or a wrong type, gives null and falls through
        // to the fallback below.
        val result = kotlin.runCatching { fragment.requireArguments().get(key) as AdaptiveColors? }.getOrNull()
        // Без переданных цветов они создаются фрагментом, если это разрешает профиль
        return result
            ?: if (owner.userProfile.isTutorialShown()) owner.createAdaptiveColors() else null
    }
}
