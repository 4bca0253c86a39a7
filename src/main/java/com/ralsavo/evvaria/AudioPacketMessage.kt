package com.ralsavo.evvaria

import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * One packet of PCM audio, interleaved little-endian; audioFormat is the sample size in bits (8, 16,
 * or 32 for float).
 */
@Serializable
class AudioPacketMessage(
    @ProtoNumber(1) val buffer: ByteArray,
    @ProtoNumber(2) val sampleRate: Int,
    @ProtoNumber(3) val channelCount: Int,
    @ProtoNumber(4) val audioFormat: Int,
)

/** Sent by the PC: the format the phone is asked to record in, and its audio source. */
@Serializable
data class AudioConfigMessage(
    @ProtoNumber(1) val sampleRate: Int,
    @ProtoNumber(2) val channelCount: Int,
    @ProtoNumber(3) val audioFormat: Int,
    @ProtoNumber(4) val audioSource: String,
)
