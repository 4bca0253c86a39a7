package com.ralsavo.evvaria

import androidx.compose.runtime.Composable

@Composable
fun LicenseDialog(onDismiss: () -> Unit) {}

@Composable
fun ContributorsDialog(onDismiss: () -> Unit) {}

@Composable
fun SponsorsDialog(onDismiss: () -> Unit) {}

@Composable
fun MirrorCdkDialog(state: AppUiState, viewModel: MainViewModel) {}
