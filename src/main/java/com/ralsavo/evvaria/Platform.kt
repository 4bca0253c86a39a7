package com.ralsavo.evvaria

enum class PlatformType { Desktop, Android }

class Platform(val name: String, val type: PlatformType)

/** This build runs on the JVM desktop only. */
fun getPlatform(): Platform = Platform(System.getProperty("os.name"), PlatformType.Desktop)
