package com.facebook.login

import com.facebook.AccessToken
import com.facebook.AuthenticationToken

/**
 * Contains the result of a login
 * operation.
 */
data class LoginResult @JvmOverloads constructor(
	val accessToken : AccessToken,
	val authenticationToken : AuthenticationToken? = null,
	val recentlyGrantedPermissions : Set<String>,
	val recentlyDeniedPermissions : Set<String>
)
