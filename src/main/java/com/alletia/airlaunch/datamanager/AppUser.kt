/*
 * Holds an id, name and role; the name maps from strName.
 */
package com.alletia.airlaunch.datamanager

import com.google.gson.annotations.SerializedName

data class AppUser(
  val id: Int,
  @SerializedName("strName")
  val name: String,
  val role: Int,
)
