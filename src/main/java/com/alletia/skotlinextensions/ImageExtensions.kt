package com.alletia.skotlinextensions

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.math.roundToInt

/**
 * Loads the give url in the ImageView.
 * With functionality to see when it finishes loading in the onDone lambda
 * @param url The url to load.
 * @param onDone Code to execute when the request is finished.
 */
fun ImageView.loadUrl(url: String?, onDone: ((Boolean) -> Unit)? = null) {
    // Only exceptions thrown while building the request are caught and logged here. Load failures
    // arrive later through onLoadFailed.
    try {
        url?.let {
            dlog("Loading url $url","ImageExtensions")
            Glide.with(this).load(url).addListener(object: RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.let { elog(it,"ImageExtensions") }
                    onDone?.invoke(false)
                    // Returning false lets Glide go on with its own failure handling for the view.
                    // Returning true would mark the failure as handled by this listener.
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    dlog("Loaded $url","ImageExtensions")
                    onDone?.invoke(true)
                    // Returning false lets Glide set the drawable into the view. Returning true
                    // would leave the view unchanged.
                    return false
                }
            }).into(this)
        } ?: run {
            // A null url clears the view so it does not keep an earlier image. onDone is never
            // invoked on this path.
            setImageDrawable(null)
        }
    } catch (e: Exception) {
        elog(e,"ImageExtensions")
    }
}


/**
 * Loads the given file as a square image with rounded corners.
 * @param file The file to be loaded.
 * @param radiusDp The corners radius in dp.
 * @param onDone Code to execute when the request is finished.
 */
fun ImageView.loadFileRoundedCorners(file: File, radiusDp: Int, onDone: ((Boolean) -> Unit)? = null) {
    try {
        dlog("Loading file $file","ImageExtensions")
        Glide.with(this)
            .load(file)
            .centerCrop()
            .transform(MultiTransformation(CenterCrop(),RoundedCorners(context.dpToPx(radiusDp))))
            .addListener(object: RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.let { elog(it,"ImageExtensions") }
                    onDone?.invoke(false)
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    dlog("Loaded $file","ImageExtensions")
                    onDone?.invoke(true)
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        elog(e,"ImageExtensions")
    }

}


/**
 * Loads the given url as a square image with rounded corners.
 * @param url The url of the image to be loaded.
 * @param radiusDp The corners radius in dp.
 * @param onDone Code to execute when the request is finished.
 */
fun ImageView.loadUrlRoundedCorners(url: String, radiusDp: Int = 8, onDone: ((Boolean) -> Unit)? = null) {
    try {
        dlog("Loading url $url","ImageExtensions")
        Glide.with(this)
            .load(url)
            .centerCrop()
            .transform(MultiTransformation(CenterCrop(),RoundedCorners(context.dpToPx(radiusDp))))
            .addListener(object: RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.let { elog(it,"ImageExtensions") }
                    onDone?.invoke(false)
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    dlog("Loaded $url","ImageExtensions")
                    onDone?.invoke(true)
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        elog(e,"ImageExtensions")
    }

}

/**
 * Loads the given url as a circular image.
 * @param url The url of the image to be loaded.
 * @param onDone Code to execute when the request is finished.
 */
fun ImageView.loadUrlCircular(url: String, onDone: ((Boolean) -> Unit)? = null) {
    try {
        dlog("Loading url $url","ImageExtensions")
        Glide.with(this)
            .load(url)
            .centerCrop()
            .transform(MultiTransformation(CenterCrop(),CircleCrop()))
            .addListener(object: RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.let { elog(it,"ImageExtensions") }
                    onDone?.invoke(false)
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    dlog("Loaded $url","ImageExtensions")
                    onDone?.invoke(true)
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        elog(e,"ImageExtensions")
    }

}

/**
 * Loads the given url in the ImageView, with a placeholder while it loads.
 * @param url The url of the image to be loaded.
 * @param placeholder The resource id of the placeholder to use.
 * @param onDone Code to execute when the request is finished.
 */
fun ImageView.loadUrl(url: String, placeholder: Int, onDone: ((Boolean) -> Unit)? = null) {
    try {
        dlog("Loading url $url","ImageExtensions")
        Glide.with(this)
            .load(url)
            .placeholder(placeholder)
            .addListener(object: RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.let { elog(it,"ImageExtensions") }
                    onDone?.invoke(false)
                    return false
                }
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    dlog("Loaded $url","ImageExtensions")
                    onDone?.invoke(true)
                    return false
                }
            })
            .into(this)
    } catch (e: Exception) {
        elog(e,"ImageExtensions")
    }

}


// ----------------------------------------------------------------------------------------
//region Bitmap

/**
 * Scales the bitmap to the given dimensions.
 * @param width The width to scale to.
 * @param height The height to scale to.
 * @return the scaled bitmap.
 */
fun Bitmap.scale(width: Int, height: Int): Bitmap {
    // Passing false turns off bilinear filtering, so scaling uses nearest-neighbour sampling
    // without smoothing.
    return Bitmap.createScaledBitmap(this, width, height, false)
}

/**
 * Resizes the bitmap to the given size. If the image is not square it matches the larger side and
 * proportionally resizes the other.
 * @param targetSize The side to resize to.
 * @return the resized bitmap.
 */
fun Bitmap.resize(targetSize: Int): Bitmap {
    val width = this.width
    val height = this.height

    var w = -1
    var h = -1
    when {
        // The longer side becomes targetSize and the other keeps the aspect ratio, truncated by
        // toInt. For example, 400x800 with target 200 gives h=200 and w=200*0.5=100. The three
        // branches cover every case, so -1 is never passed to scale.
        height > width -> { // portrait
            h = targetSize
            w = (targetSize * (width.toFloat() / height)).toInt()
        }
        width > height -> {// landscape
            w = targetSize
            h = (targetSize * (height.toFloat() / width)).toInt()
        }
        height == width -> {// square
        w = targetSize
        h = targetSize
        }
    }
    return scale(w, h)
}

/**
 * Resizes the bitmap to fit the given width.
 * @param targetWidth The width to resize to.
 * @return the resized bitmap.
 */
fun Bitmap.resizeToWidth(targetWidth: Int): Bitmap {
    val originWidth = this.width
    val originHeight = this.height

    val w = targetWidth
    // For example, 300x200 with target 150 gives h=(150*0.667).toInt()=100. Square sources skip
    // the float math and stay exactly square.
    val h = if(originHeight == originWidth) targetWidth else (targetWidth * (originHeight.toFloat() / originWidth)).toInt()
    return scale(w,h)
}

/**
 * Resizes the bitmap to fit the given height.
 * @param targetHeight The height to resize to.
 * @return the resized bitmap.
 */
fun Bitmap.resizeToHeight(targetHeight: Int): Bitmap {
    val originWidth = this.width
    val originHeight = this.height
    // For example, 200x300 with target 150 gives w=(150*0.667).toInt()=100.
    val w = if (originHeight == originWidth) targetHeight else (targetHeight * (originWidth.toFloat() / originHeight)).toInt()
    val h = targetHeight
    return scale(w, h)
}

/**
 * Rotates the bitmap by the given angle.
 * @param angle The angle to rotate to.
 * @return the rotated bitmap.
 */
fun Bitmap.rotate(angle: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(angle)
    // With a matrix, the result takes the bounds of the rotated image, so 90° swaps width and
    // height and other angles enlarge the canvas. Passing true filters the rotated pixels.
    return Bitmap.createBitmap(this,0,0,this.width, this.height,matrix,true)
}

/**
 * Saves the Bitmap to the given folder with the given name.
 * @param folder The folder to save the Bitmap in.
 * @param name The file name to give the file.
 * @param format The [Bitmap.CompressFormat] to compress the bitmap to.
 * @param quality The quality of compression.
 * @return The file saved.
 */
fun Bitmap.save(folder: String, name: String, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 90): File {
    // The folder and name are joined with the platform separator. The folder must already exist,
    // or createNewFile throws an IOException.
    val file = File(folder + File.separator + name)
    save(file,format,quality)
    return file
}

/**
 * Saves the Bitmap to the specified file.
 * @param f the file to save the bitmap in.
 * @param format The [Bitmap.CompressFormat] to compress the bitmap to.
 * @param quality The quality of compression.
 */
fun Bitmap.save(f: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, quality: Int = 90): File {
    // The whole image is compressed into memory first and then written in one call. Quality runs
    // from 0 to 100 and is ignored by lossless formats such as PNG.
    val baos = ByteArrayOutputStream()
    this.compress(format, quality, baos)
    val bytes = baos.toByteArray()
    // createNewFile returns false for an existing file. FileOutputStream then truncates it, so an
    // existing file is overwritten.
    f.createNewFile()
    FileOutputStream(f).use { it.write(bytes) }
    return f
}

//endregion
// ----------------------------------------------------------------------------------------
//region Color

/**
 * Returns the mixture of this and other color, given a ratio.
 * @param secondColor The 'color' to mix this color with.
 * @param ratio The proportion of [this] and [secondColor] in the final color.
 * @return The mixture of this and others colors.
 */
fun Int.mixColor(secondColor: Int, ratio: Float = 0.5f): Int {
    val r1 = Color.red(this)
    val g1 = Color.green(this)
    val b1 = Color.blue(this)
    val r2 = Color.red(secondColor)
    val g2 = Color.green(secondColor)
    val b2 = Color.blue(secondColor)

    // Alpha is not mixed, and Color.rgb always returns a fully opaque color.
    return Color.rgb(
        average(r1,r2,ratio),
        average(g1,g2,ratio),
        average(b1,b2,ratio)
    )
}

/**
 * Helper function to average the rgb values with a given ratio.
 * @param first the 'color' to multiply by the ratio
 * @param second the 'color' to multiply by (1 - ratio)
 * @param ratio the float proportion of the values
 * @return [Int] the average between first and second rgb value with the given ratio.
 */
private fun average(first: Int, second: Int, ratio: Float): Int {
    // ratio weights first and (1-ratio) weights second, so 1 gives first and 0 gives second. For
    // example, 200 and 100 at 0.25 give 50+75=125.
    return ((first*ratio) + (second*(1-ratio))).roundToInt()
}

//endregion
