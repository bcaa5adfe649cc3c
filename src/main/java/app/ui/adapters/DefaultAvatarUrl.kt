package app.ui.adapters

import app.utils.UrlFactory

/**
 * Built once, at first access, from the shared-image target root and a fixed path.
 */
val defaultAvatarUrl: String =
    UrlFactory.buildUrlForTarget(UrlFactory.Target.SHARED_IMAGE)
        .root()
        .path("shared")
        .path("img")
        .path("fe")
        .path("default-user-avatar-normal.png")
        .toString()
