/*
 * Declares suspend Retrofit calls for login, registration and the current user. Each returns the
 * raw Response, so callers must check the status.
 */
package ru.ralderex.app.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AuthApi {
    @POST("auth/login")
    suspend fun login(@Body body: LoginRequest): Response<AuthResponse>
    @POST("auth/register")
    suspend fun register(@Body body: RegisterRequest): Response<AuthResponse>
    @GET("auth/me")
    suspend fun me(): Response<UserResponse>
}
