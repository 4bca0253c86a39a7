package com.ralsavo.evvaria

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One entry of the GitHub API's contributors list. */
@Serializable
data class GitHubContributor(
    val login: String,
    @SerialName("avatar_url") val avatarUrl: String = "",
    @SerialName("html_url") val htmlUrl: String = "",
    val contributions: Int = 0,
)

@Serializable
data class AifadianUser(@SerialName("user_id") val userId: String = "", val name: String = "", val avatar: String = "")

/** One sponsor of the sponsors API; times are Unix seconds, 0 when unknown. */
@Serializable
data class AifadianSponsor(
    val user: AifadianUser = AifadianUser(),
    @SerialName("first_pay_time") val firstPayTime: Long = 0,
    @SerialName("create_time") val createTime: Long = 0,
)

/** A sponsor as the dialog shows it; bitmap is set once the avatar is loaded. */
class SponsorItem(val userName: String, val userAvatar: String) {
    var bitmap: ImageBitmap? by mutableStateOf(null)
}
