/*
 * Holds an upload's result: a success flag and, when present, the hosted image's link.
 */
package com.alletia.airlaunch.datamanager

/**
 * The image host's answer to an upload: data is null when it failed.
 */
data class ImageResponse(val data: UploadedImage?, val success: Boolean) {

    data class UploadedImage(val link: String)
}
