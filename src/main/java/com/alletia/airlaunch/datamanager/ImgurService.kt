package com.alletia.airlaunch.datamanager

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
	 * Sends the image as one multipart part with a fixed Client-ID header.
	 */
	@Multipart
	@POST("image")
	@Headers("Authorization: Client-ID YOUR_IMGUR_CLIENT_ID")
	fun postImage(@Part image: MultipartBody.Part): Call<ImageResponse>

	companion object {

		// Retrofit needs the trailing slash so "image" resolves under /3/.
		val imgurService: ImgurService = Retrofit.Builder()
			.baseUrl("https://api.imgur.com/3/")
			.addConverterFactory(GsonConverterFactory.create())
			.build()
			.create(ImgurService::class.java)
	}
}
