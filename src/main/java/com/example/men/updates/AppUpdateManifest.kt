/*
 * The JSON shape Gson reads; every field has a default for absent keys.
 */
package com.example.men.updates

data class AppUpdateManifest(
    val versionCode: Int = 0,
    val versionName: String = "",
    val apkUrl: String = "",
    val title: String? = null,
    val notes: List<String> = emptyList()
)
