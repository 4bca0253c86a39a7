/*
 * Enumerates the failure causes an install attempt can report, with None meaning no error.
 */
package com.ralsavo.evvaria.platform

enum class VBCableInstallError {
    None,
    AlreadyInstalling,
    InstallerNotFound,
    DownloadFailed,
    ExtractionFailed,
    UacDenied,
    InstallationTimeout,
    ConfigurationFailed,
    DeviceNotDetected,
    ToolMissing,
    Unknown
}
