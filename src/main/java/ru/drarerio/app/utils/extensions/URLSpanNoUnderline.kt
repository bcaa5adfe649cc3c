package ru.drarerio.app.utils.extensions

import android.text.TextPaint
import android.text.style.URLSpan

/**
 * URLSpan that keeps its URL in its own field, which getURL returns, and draws the link without an
 * underline. Instances are created through the url constructor.
 */
class URLSpanNoUnderline protected constructor() :
    URLSpan(null as String?) {

    private var link: String? = null

    constructor(url: String?) : this() {
        link = url
    }

    override fun getURL(): String? = link

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
