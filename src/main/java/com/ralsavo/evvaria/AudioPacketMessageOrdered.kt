/*
 * Pairs an AudioPacketMessage with a sequenceNumber for protobuf encoding, with timestamp,
 * fecBuffer and fecSequenceNumber optional and defaulting to 0, null and -1.
 */
package com.ralsavo.evvaria

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * The ProtoNumber values set each field's wire tag, so changing one breaks decoding of already
 * encoded messages.
 */
@Serializable
data class AudioPacketMessageOrdered(
    @ProtoNumber(1) val sequenceNumber: Int,
    @ProtoNumber(2) val audioPacket: AudioPacketMessage,
    @ProtoNumber(3) val timestamp: Long = 0L,
    @ProtoNumber(4) val fecBuffer: ByteArray? = null,
    @ProtoNumber(5) val fecSequenceNumber: Int = -1
)
