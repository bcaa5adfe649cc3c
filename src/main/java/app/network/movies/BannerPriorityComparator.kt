/*
 * Orders banners from highest to lowest priority, and fetchBanners sorts with it.
 */
package app.network.movies

import ru.drarerio.app.data.network.models.remoteconfig.ApiBannerRemoteConfig

// сортировка баннеров по убыванию приоритета
class BannerPriorityComparator : Comparator<ApiBannerRemoteConfig> {
    override fun compare(firstBanner: ApiBannerRemoteConfig, secondBanner: ApiBannerRemoteConfig): Int {
        // Passing the second banner first reverses the order, so priority 5 sorts ahead of 2.
        return compareValues(secondBanner.priority, firstBanner.priority)
    }
}
