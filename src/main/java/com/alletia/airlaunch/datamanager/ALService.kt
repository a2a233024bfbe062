/*
 * Declares the backend endpoints as a Retrofit interface. Each method posts its request object as
 * the body to a relative path. It returns an unexecuted Call typed to the response model, which
 * the caller must execute or enqueue.
 */
package com.alletia.airlaunch.datamanager

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ALService {

  @POST("app/login")
  fun login(@Body loginRequest: LoginRequest): Call<LoginResponse>

  /**
   * statistics, notificationList and userList default to a freshly built request, so callers may
   * leave out the body.
   */
  @POST("statistics/info")
  fun statistics(@Body statisticsRequest: StatisticsRequest = StatisticsRequest()): Call<StatisticsResponse>

  @POST("notification/list")
  fun notificationList(@Body listRequest: ListRequest = ListRequest()): Call<NotificationListResponse>

  @POST("notification/detail")
  fun notificationDetail(@Body notificationDetailRequest: NotificationDetailRequest): Call<NotificationDetailResponse>

  @POST("users/list")
  fun userList(@Body listRequest: ListRequest = ListRequest()): Call<UserListResponse>

  @POST("notification/create")
  fun createNotification(@Body createNotificationRequest: CreateNotificationRequest): Call<CreateNotificationResponse>

  @POST("notification/create/user")
  fun createUserNotification(@Body createNotificationUserRequest: CreateNotificationUserRequest): Call<CreateNotificationResponse>

  @POST("notification/cancel")
  fun cancelNotification(@Body cancelNotificationRequest: CancelNotificationRequest): Call<BaseResponse>

}
