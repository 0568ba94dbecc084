/*
 * Wraps the list of users found under the JSON key "response".
 */
package com.mad.videovk.api.user

data class UserResponse(
    val response: List<User>
)
