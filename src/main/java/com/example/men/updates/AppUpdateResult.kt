/*
 * Outcome of one update check: this build's version beside the manifest's, with the download link
 * and notes.
 */
package com.example.men.updates

data class AppUpdateResult(
    val currentVersionCode: Int,
    val currentVersionName: String,
    val latestVersionCode: Int,
    val latestVersionName: String,
    val downloadUrl: String,
    val title: String,
    val notes: List<String>,
    val hasUpdate: Boolean
)
