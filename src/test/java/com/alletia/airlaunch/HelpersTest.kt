/*
 * Unit checks for the bitmap, color and number helpers. resize sets the longer side to the target
 * and keeps the aspect ratio. resizeToWidth and resizeToHeight fix one side. A 90 degree rotate
 * swaps the sides. save writes a file that decodes back unchanged. mixColor blends each channel.
 * between is inclusive and false for null.
 */
package com.alletia.airlaunch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.alletia.skotlinextensions.between
import com.alletia.skotlinextensions.mixColor
import com.alletia.skotlinextensions.resize
import com.alletia.skotlinextensions.resizeToHeight
import com.alletia.skotlinextensions.resizeToWidth
import com.alletia.skotlinextensions.rotate
import com.alletia.skotlinextensions.save
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HelpersTest {

    private fun bitmap(width: Int, height: Int) = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    private fun size(bitmap: Bitmap) = bitmap.width to bitmap.height

    @Test
    fun bitmapsResizeRotateAndSave() {
        // 400x800 has height as its longer side, so height goes to 200 and width scales to 100.
        assertEquals(100 to 200, size(bitmap(400, 800).resize(200)))
        assertEquals(200 to 100, size(bitmap(800, 400).resize(200)))
        assertEquals(150 to 150, size(bitmap(300, 300).resize(150)))
        assertEquals(150 to 100, size(bitmap(300, 200).resizeToWidth(150)))
        assertEquals(100 to 150, size(bitmap(200, 300).resizeToHeight(150)))
        assertEquals(20 to 40, size(bitmap(40, 20).rotate(90f)))

        val red = bitmap(30, 10).apply { eraseColor(Color.RED) }
        // save returns the written file, which is read back and decoded to compare size and a
        // pixel.
        val file = red.save(RuntimeEnvironment.getApplication().cacheDir.path, "red.png", Bitmap.CompressFormat.PNG)
        val back = file.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(30 to 10, size(back))
        assertEquals(Color.RED, back.getPixel(15, 5))
    }

    @Test
    fun colorsMixAndNumbersFallBetween() {
        // The ratio is the receiver's weight: 200×0.25 + 100×0.75 = 125 in each channel.
        assertEquals(Color.rgb(125, 125, 125), Color.rgb(200, 200, 200).mixColor(Color.rgb(100, 100, 100), 0.25f))
        // The default is an even mix, and 255×0.5 = 127.5 rounds to 128.
        assertEquals(Color.rgb(128, 0, 128), Color.RED.mixColor(Color.BLUE))
        // null falls outside any range. Both ends, 5 and 240, count as inside.
        assertEquals(listOf(false, true, true, true, false), listOf(null, 5, 100, 240, 241).map { it.between(5, 240) })
    }
}
