/*
 * Declares the backend endpoints as suspending Retrofit calls, each returning the server's
 * ApiResponse envelope around a typed payload, with request objects sent as JSON bodies. The
 * login, register and anonymous calls all yield a LoginResponse, while the password and logout
 * calls carry no payload beyond the envelope.
 */
package com.elvaren.abb.service

import com.elvaren.abb.dto.AnonymousRequest
import com.elvaren.abb.dto.ApiResponse
import com.elvaren.abb.dto.AppConfigResponse
import com.elvaren.abb.dto.BindEmailRequest
import com.elvaren.abb.dto.BindEmailResponse
import com.elvaren.abb.dto.ChangePasswordRequest
import com.elvaren.abb.dto.LoginRequest
import com.elvaren.abb.dto.LoginResponse
import com.elvaren.abb.dto.RegisterRequest
import com.elvaren.abb.dto.ResetPasswordRequest
import com.elvaren.abb.dto.SendCodeRequest
import com.elvaren.abb.dto.SendCodeResponse
import com.elvaren.abb.dto.UserInfoResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {

    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    @POST("auth/register")
    suspend fun register(@Body request: RegisterRequest): ApiResponse<LoginResponse>

    @POST("auth/anonymous")
    suspend fun anonymousRegister(@Body request: AnonymousRequest): ApiResponse<LoginResponse>

    @POST("auth/bind-email")
    suspend fun bindEmail(@Body request: BindEmailRequest): ApiResponse<BindEmailResponse>

    @POST("auth/reset-password")
    suspend fun resetPassword(@Body request: ResetPasswordRequest): ApiResponse<Unit>

    @POST("auth/change-password")
    suspend fun changePassword(@Body request: ChangePasswordRequest): ApiResponse<Unit>

    @POST("auth/send-verification-code")
    suspend fun sendVerificationCode(@Body request: SendCodeRequest): ApiResponse<SendCodeResponse>

    @POST("auth/logout")
    suspend fun logout(): ApiResponse<Unit>

    @GET("user/info")
    suspend fun getUserInfo(): ApiResponse<UserInfoResponse>

    @GET("config")
    suspend fun getConfig(): ApiResponse<AppConfigResponse>

    /**
     * Without an argument this requests servers?type=subscription, and the payload is a bare
     * string rather than an object.
     */
    @GET("servers")
    suspend fun getSubscriptionUrl(@Query("type") type: String = "subscription"): ApiResponse<String>
}
