/*
 * Extends BaseResponse with an AppUser and a list of App entries.
 */
package com.alletia.airlaunch.datamanager

data class LoginResponse(val user: AppUser, val arrayApp: List<App>) : BaseResponse()
