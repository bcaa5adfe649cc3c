/*
 * decode reads the hash header, which gives the component grid and the AC scale, then one average
 * (DC) color, then the AC colors. composeBitmap adds up a cosine-weighted sum of all components
 * for each pixel. Colors are decoded from sRGB into linear light, summed there, and converted back
 * to sRGB for the ARGB bitmap.
 */
package blurhash

import android.graphics.Bitmap
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.withSign

/**
 * Decodes a BlurHash string (the compact placeholder the image API returns next to an image) into
 * a small bitmap. Returns null for a null or malformed hash.
 */
object BlurhashDecoder {

    /**
     * The base-83 digit alphabet: a character's index in this string is its digit value.
     */
    private const val CHARS =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~"

    fun decode(blurHash: String?, width: Int = 32, height: Int = 32, punch: Float = 1f): Bitmap? {
        if (blurHash == null || blurHash.length < 6) return null
        val sizeFlag = decode83(blurHash, 0, 1) ?: return null
        // The first character packs both component counts: sizeFlag 21 gives numCompX 21 % 9 + 1 =
        // 4 and numCompY 21 / 9 + 1 = 3.
        val numCompX = sizeFlag % 9 + 1
        val numCompY = sizeFlag / 9 + 1
        // One size char, one max-AC char, four DC chars and two chars for each other component: a
        // 4 by 3 grid needs 1 + 1 + 4 + 2 * 11 = 28 chars. This check also keeps every read below
        // inside the string.
        if (blurHash.length != 4 + 2 * numCompX * numCompY) return null
        // A digit from 0 to 82 maps to (d + 1) / 166, so 82 gives 0.5.
        val maxAc = ((decode83(blurHash, 1, 2) ?: return null) + 1) / 166f
        val colors = Array(numCompX * numCompY) { i ->
            if (i == 0) {
                // Component 0 is the average color: four characters hold a 24-bit sRGB value.
                decodeDc(decode83(blurHash, 2, 6) ?: return null)
            } else {
                val from = 4 + i * 2
                // AC component i starts at 4 + 2i, so i = 1 reads characters 6 and 7. punch scales
                // every AC amplitude.
                decodeAc(decode83(blurHash, from, from + 2) ?: return null, maxAc * punch)
            }
        }
        return composeBitmap(width, height, numCompX, numCompY, colors)
    }

    private fun decode83(str: String, from: Int, to: Int): Int? {
        var result = 0
        for (i in from until to) {
            val index = CHARS.indexOf(str[i])
            if (index == -1) return null
            result = result * 83 + index
        }
        return result
    }

    private fun decodeDc(colorEnc: Int): FloatArray = floatArrayOf(
        srgbToLinear(colorEnc shr 16),
        srgbToLinear((colorEnc shr 8) and 255),
        srgbToLinear(colorEnc and 255),
    )

    private fun srgbToLinear(colorEnc: Int): Float {
        val v = colorEnc / 255f
        return if (v <= 0.04045f) v / 12.92f else ((v + 0.055f) / 1.055f).pow(2.4f)
    }

    /**
     * value holds three base-19 digits, one per channel; each maps to -1..1 and is squared with
     * its sign kept. Digit 9 gives 0, and digit 0 gives -maxAc.
     */
    private fun decodeAc(value: Int, maxAc: Float): FloatArray = floatArrayOf(
        signedPow2((value / (19 * 19)) / 9f - 1f) * maxAc,
        signedPow2((value / 19 % 19) / 9f - 1f) * maxAc,
        signedPow2((value % 19) / 9f - 1f) * maxAc,
    )

    private fun signedPow2(value: Float): Float = value.pow(2f).withSign(value)

    private fun composeBitmap(
        width: Int,
        height: Int,
        numCompX: Int,
        numCompY: Int,
        colors: Array<FloatArray>,
    ): Bitmap {
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                var r = 0f
                var g = 0f
                var b = 0f
                for (j in 0 until numCompY) {
                    for (i in 0 until numCompX) {
                        val basis = (cos(Math.PI * x * i / width) * cos(Math.PI * y * j / height)).toFloat()
                        val color = colors[i + j * numCompX]
                        r += color[0] * basis
                        g += color[1] * basis
                        b += color[2] * basis
                    }
                }
                // Alpha is always 255, and pixels are stored row after row at x + width * y.
                pixels[x + width * y] = (255 shl 24) or
                    (linearToSrgb(r) shl 16) or
                    (linearToSrgb(g) shl 8) or
                    linearToSrgb(b)
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * Clamps to 0..1 and rounds by adding 0.5: 1.0 gives (1.055 - 0.055) * 255 + 0.5 = 255.5,
     * which truncates to 255.
     */
    private fun linearToSrgb(value: Float): Int {
        val v = value.coerceIn(0f, 1f)
        return if (v <= 0.0031308f) {
            (v * 12.92f * 255f + 0.5f).toInt()
        } else {
            ((1.055f * v.pow(1 / 2.4f) - 0.055f) * 255 + 0.5f).toInt()
        }
    }
}
