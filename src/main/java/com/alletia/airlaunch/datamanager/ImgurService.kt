/*
 * Retrofit endpoint that POSTs one multipart image part to "image" on the image_host_url host and
 * parses the JSON reply into ImageResponse with Gson. The companion builds one shared client on
 * first access, so ALApp.app must already be set by then.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.R
import com.alletia.airlaunch.objects.ALApp
import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ImgurService {

	/**
	 * The returned Call sends nothing until it is executed or enqueued.
	 */
	@Multipart
	@POST("image")
	@Headers("Authorization: Client-ID YOUR_IMGUR_CLIENT_ID")
	fun postImage(@Part image: MultipartBody.Part): Call<ImageResponse>

	companion object {

		// The image_host_url setting; Retrofit needs its trailing slash so "image" resolves under it.
		val imgurService: ImgurService = Retrofit.Builder()
			.baseUrl(ALApp.app.getString(R.string.image_host_url))
			.addConverterFactory(GsonConverterFactory.create())
			.build()
			.create(ImgurService::class.java)
	}
}
