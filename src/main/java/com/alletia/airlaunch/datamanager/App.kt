/*
 * Holds an app's token, title and image URL, each mapped from a str-prefixed JSON key.
 */
package com.alletia.airlaunch.datamanager

import com.google.gson.annotations.SerializedName

data class App(
  @SerializedName("strToken")
  val token: String,
  @SerializedName("strTitle")
  val title: String,
  @SerializedName("strUrlImage")
  val urlImage: String,
)
