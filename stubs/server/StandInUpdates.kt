// Stand-in server (see StandInServer.kt): the app update manifest, GET /android/latest.json. By
// default it names this build (versionCode 17, "1.0.16"), so no update is offered; a test can set
// another manifest.
package stubs.server

private val StandInServer.manifestBox: Array<Map<String, Any?>?>
    get() = state("updates.manifest") { arrayOfNulls<Map<String, Any?>>(1) }

/** The manifest served: versionCode, versionName, apkUrl, title, notes. */
var StandInServer.updateManifest: Map<String, Any?>
    get() = manifestBox[0] ?: defaultManifest()
    set(value) { manifestBox[0] = value }

private fun StandInServer.defaultManifest(): Map<String, Any?> = linkedMapOf(
    "versionCode" to 17, "versionName" to "1.0.16", "apkUrl" to "${baseUrl}android/app.apk",
    "title" to "Animus 1.0.16", "notes" to listOf("Текущая версия.")
)

internal fun StandInServer.registerUpdates() {
    route("GET", "/android/latest.json") { Reply(200, updateManifest) }
}
