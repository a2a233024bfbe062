/*
 * Holds a count and a list of users alongside the base response fields.
 */
package com.alletia.airlaunch.datamanager

import com.alletia.airlaunch.datamanager.model.User

data class UserListResponse(
        val total: Int,
        val array: List<User>
) : BaseResponse()
