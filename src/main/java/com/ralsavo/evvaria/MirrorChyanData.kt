/*
 * Describes a version record decoded from JSON with kotlinx.serialization, mapping its snake_case
 * keys onto camelCase properties.
 */
package com.ralsavo.evvaria

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only versionName, versionNumber and releaseNote have no defaults, so decoding fails if any of
 * those keys is absent; every other field becomes null when its key is missing.
 */
@Serializable
data class MirrorChyanData(
    @SerialName("version_name")
    val versionName: String,
    @SerialName("version_number")
    val versionNumber: Int,
    val url: String? = null,
    val filesize: Long? = null,
    val sha256: String? = null,
    @SerialName("update_type")
    val updateType: String? = null,
    val os: String? = null,
    val arch: String? = null,
    val channel: String? = null,
    @SerialName("release_note")
    val releaseNote: String,
    @SerialName("cdk_expired_time")
    val cdkExpiredTime: Long? = null
)
