/*
 * Downloads the update manifest on the IO dispatcher, checks it and compares it with this build as
 * an AppUpdateResult. The manifest address follows the API server currently in use, and a relative
 * APK link is made absolute against that same address. Errors from the request, parsing and checks
 * come back as a failed Result instead of being thrown.
 */
package com.example.men.updates

import com.example.men.BuildConfig
import com.example.men.network.NetworkModule
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.URI
import java.util.concurrent.TimeUnit

object AppUpdateChecker {

    private val gson = Gson()

    /**
     * Created on first use and then reused; the 15-second call timeout caps the whole request,
     * connect and read included.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .callTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    suspend fun checkForUpdate(): Result<AppUpdateResult> = withContext(Dispatchers.IO) {
        runCatching {
            val request = Request.Builder()
                .url(manifestUrl())
                .get()
                .header("Cache-Control", "no-cache")
                .build()

            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    error("Сервер обновлений ответил с ошибкой ${response.code}.")
                }

                // A null body becomes an empty string, so a missing body and a blank one fail the
                // same way.
                val body = response.body?.string().orEmpty().ifBlank {
                    error("Сервер обновлений вернул пустой ответ.")
                }
                val manifest = gson.fromJson(body, AppUpdateManifest::class.java)
                    ?: error("Не удалось прочитать данные об обновлении.")

                // A field absent from the JSON keeps the default 0, so a missing, zero or negative
                // versionCode rejects the manifest.
                if (manifest.versionCode <= 0) {
                    error("В манифесте обновлений не указан versionCode.")
                }

                val resolvedDownloadUrl = resolveDownloadUrl(
                    manifestUrl = manifestUrl(),
                    apkUrl = manifest.apkUrl
                )
                if (resolvedDownloadUrl.isBlank()) {
                    error("В манифесте обновлений не указана ссылка на APK.")
                }

                // A blank versionName falls back to the code, so 42 shows as "42"; hasUpdate below
                // needs a code strictly above this build's.
                val versionName = manifest.versionName.ifBlank { manifest.versionCode.toString() }
                // The version code and name of this build
                AppUpdateResult(
                    currentVersionCode = BuildConfig.VERSION_CODE,
                    currentVersionName = BuildConfig.VERSION_NAME,
                    latestVersionCode = manifest.versionCode,
                    latestVersionName = versionName,
                    downloadUrl = resolvedDownloadUrl,
                    title = manifest.title?.takeIf { it.isNotBlank() }
                        ?: "Обновление Animus ${manifest.versionName.ifBlank { "" }}".trim(),
                    notes = manifest.notes.filter { it.isNotBlank() },
                    hasUpdate = manifest.versionCode > BuildConfig.VERSION_CODE
                )
            }
        }
    }

    /**
     * BuildConfig's manifest URL; when the "men.server" setting points the API at another server,
     * the manifest is read from that server (same path).
     */
    private fun manifestUrl(): String {
        val base = NetworkModule.serverBaseUrl()
        val url = BuildConfig.ANIMUS_ANDROID_UPDATE_MANIFEST_URL
        // On another server only the manifest URL's path is resolved against that server's base,
        // keeping that server's scheme and host.
        return if (base == BuildConfig.ANIMUS_API_BASE_URL) url else URI(base).resolve(URI(url).rawPath).toString()
    }

    private fun resolveDownloadUrl(manifestUrl: String, apkUrl: String?): String {
        val raw = apkUrl?.trim().orEmpty()
        if (raw.isBlank()) return ""
        if (raw.startsWith("http://") || raw.startsWith("https://")) return raw
        // Relative links resolve against the manifest URL, so "app.apk" beside "/u/manifest.json"
        // becomes "/u/app.apk"; a link that cannot be parsed is returned unchanged.
        return runCatching {
            URI(manifestUrl).resolve(raw).toString()
        }.getOrDefault(raw)
    }
}
