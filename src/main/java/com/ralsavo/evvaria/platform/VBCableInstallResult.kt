/*
 * Carries one install outcome: a success flag, an error kind defaulting to None, and a message.
 */
package com.ralsavo.evvaria.platform

data class VBCableInstallResult(
    val success: Boolean,
    val error: VBCableInstallError = VBCableInstallError.None,
    val message: String = ""
)
