/*
 * Builds the default user avatar URL once, by appending a fixed image path to the shared-image
 * base URL.
 */
package app.ui.adapters

import app.utils.UrlFactory

val defaultAvatarUrl: String =
    UrlFactory.buildUrlForTarget(UrlFactory.Target.SHARED_IMAGE)
        .newBuilder()
        .addPathSegment("shared")
        .addPathSegment("img")
        .addPathSegment("fe")
        .addPathSegment("default-user-avatar-normal.png")
        .toString()
