package app.content

/**
 * Size variant of a media image; [alias] is its segment in the media path.
 */
enum class ImageSize(val alias: String) {
    ORIGINAL("original"),
    SIZE_1920("1920"),
    SIZE_760("760"),
    SIZE_320("320"),
    SIZE_FIT_960("fit-960"),
    SIZE_FIT_960_NORMAL("fit-960-normal"),
    SIZE_SQUIRE_320("square-320"),
}
