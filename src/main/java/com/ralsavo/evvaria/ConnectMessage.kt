/*
 * Declares a field-less message class that kotlinx.serialization can encode and decode.
 */
package com.ralsavo.evvaria

import kotlinx.serialization.Serializable

@Serializable
class ConnectMessage
