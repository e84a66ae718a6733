/*
 * Declares the Retrofit service for sign-in, password requests and branding status. Only login
 * returns a Response wrapper, so the caller reads its status and body without an exception on a
 * non-2xx reply.
 */
package com.syleza.careagapeseniorhomes.data.api

import com.syleza.careagapeseniorhomes.data.model.BrandingStatus
import com.syleza.careagapeseniorhomes.data.model.ChangePasswordRequest
import com.syleza.careagapeseniorhomes.data.model.ForgotPasswordRequest
import com.syleza.careagapeseniorhomes.data.model.LoginRequest
import com.syleza.careagapeseniorhomes.data.model.User
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** User/Auth endpoints. */
interface UserApi {

    /**
     * A rejected login arrives as a Response with a non-2xx code, and its body() is then null.
     */
    @POST("api/User/LoginEmployee")
    suspend fun login(@Body body: LoginRequest): Response<User>

    /** Forgot-password — server response as a string. */
    @POST("api/User/ForgotPassword")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): String

    /** Change-password — server response as a string. */
    @POST("api/User/ChangePassword")
    suspend fun changePassword(@Body body: ChangePasswordRequest): String

    /** Branding/GetStatus */
    @GET("api/Branding/GetStatus")
    suspend fun getBrandingStatus(): BrandingStatus

    /**
     * This companion object is empty. It gives other code a receiver for extension functions
     * called as UserApi.name().
     */
    companion object
}
