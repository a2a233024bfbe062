/*
 * Base for service responses: result starts as KO and message as null until the JSON fills them.
 * defaultErrorMessage loads from resources only on first use.
 */
package com.alletia.airlaunch.datamanager

import com.google.gson.annotations.SerializedName
import com.alletia.airlaunch.R
import com.alletia.airlaunch.objects.ALApp

open class BaseResponse {

  companion object {
    val defaultErrorMessage: String by lazy { ALApp.app.getString(R.string.ws_default_error) }
  }

  val result: String = "KO"

  @SerializedName("strMsg")
  var message: String? = null
    private set
}
