/*
 * Pairs strMail with strPwd as the body of a login request.
 */
package com.alletia.airlaunch.datamanager

data class LoginRequest(val strMail: String, val strPwd: String)
