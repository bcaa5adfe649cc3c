package com.taltator.addapptr

/**
 * The ad networks the mediation code names.
 */
enum class AdNetwork {
    AMAZONHB,
    APPNEXUS,
    BLUESTACK,
    FACEBOOK,
    FEEDAD,
    INMOBI,
    OGURY,
    SMARTAD,
    SMARTADSERVERDIRECT,
    YOC,
    TEADS
}
