// A stand-in of the app's server (network/AnimusApi.kt) for this machine: the real server can't be
// had here. It speaks the same JSON endpoints over plain HTTP on 127.0.0.1 and keeps everything in
// memory while it runs. Sign-up prints its code to this process's output in place of an email.
// The app is pointed at it by the system property "men.server" (NetworkModule.serverBaseUrl).
// Run: main() (port from the first argument, default 8787); tests: StandInServer().start() in process.
// Each area registers its endpoints in its own file of this folder (StandInAccount.kt,
// StandInBilling.kt, ...) through a register function called from init below.
package stubs.server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/** One request as a handler sees it. */
class Call(
    val method: String,
    val path: String,
    /** Values of the {name} parts of the route's path. */
    val params: Map<String, String>,
    val query: Map<String, String>,
    /** The JSON body (an empty object when there is none or it is not an object). */
    val body: JsonObject,
    /** The bearer token of "Authorization: Bearer <token>", or null. */
    val token: String?,
    /** The account signed in with that token, or null. */
    val user: StandInServer.Account?,
) {
    /** A string field of the body under any of [names] (the first present), or null. */
    fun str(vararg names: String): String? = names.firstNotNullOfOrNull { n ->
        body.get(n)?.takeIf { it.isJsonPrimitive }?.asString
    }
}

/** An answer: a status, and a JSON object (or, with [html], a page). */
class Reply(val status: Int, val json: Any? = null, val html: String? = null)

fun ok(vararg fields: Pair<String, Any?>): Reply = Reply(200, linkedMapOf("ok" to true, *fields))
fun fail(status: Int, message: String): Reply = Reply(status, linkedMapOf("ok" to false, "message" to message))

class StandInServer {
    class Account(
        val id: String,
        val email: String,
        var password: String,
        val createdAt: String,
        val referralCode: String,
        /** The inviter's referral code, when the account signed up through a link. */
        val referredBy: String?,
    ) {
        @Volatile var plan: String = "free"
        @Volatile var paidUntil: String? = null
    }

    private class Route(val method: String, val pattern: List<String>, val handler: (Call) -> Reply)

    val gson: Gson = GsonBuilder().create()
    private val routes = mutableListOf<Route>()
    private var http: HttpServer? = null

    /** The bound base URL, e.g. "http://127.0.0.1:8787/", once started. */
    @Volatile var baseUrl: String = ""
        private set

    // Account state (StandInAccount.kt reads and writes it).
    val accounts = ConcurrentHashMap<String, Account>()          // email -> account
    val tokens = ConcurrentHashMap<String, String>()             // token -> email

    /** Per-area state: [key] names it, [init] makes it the first time. */
    private val areaState = ConcurrentHashMap<String, Any>()
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> state(key: String, init: () -> T): T = areaState.getOrPut(key) { init() } as T

    init {
        registerAccount()
        registerBilling()
        registerReferral()
        registerUpdates()
        registerAi()
    }

    /** Adds an endpoint; [path] may hold {name} parts, e.g. "/api/ai/sessions/{sessionId}/messages". */
    fun route(method: String, path: String, handler: (Call) -> Reply) {
        synchronized(routes) { routes += Route(method, path.trim('/').split('/'), handler) }
    }

    /** Starts on [host]:[port] (0 = any free port) and returns the bound base URL. */
    fun start(port: Int = 0, host: String = "127.0.0.1"): String {
        val server = HttpServer.create(InetSocketAddress(host, port), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        server.createContext("/") { ex -> handle(ex) }
        server.start()
        http = server
        baseUrl = "http://$host:${server.address.port}/"
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The account signed in with [token], or null. */
    fun userForToken(token: String?): Account? = token?.let { tokens[it] }?.let { accounts[it] }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.rawPath
            val segments = path.trim('/').split('/')
            val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val raw = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = runCatching { JsonParser.parseString(raw).asJsonObject }.getOrNull() ?: JsonObject()
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val matched = synchronized(routes) { routes.toList() }.firstNotNullOfOrNull { r ->
                if (r.method != ex.requestMethod || r.pattern.size != segments.size) return@firstNotNullOfOrNull null
                val params = mutableMapOf<String, String>()
                r.pattern.zip(segments).forEach { (p, s) ->
                    if (p.startsWith("{") && p.endsWith("}")) params[p.trim('{', '}')] = URLDecoder.decode(s, "UTF-8")
                    else if (p != s) return@firstNotNullOfOrNull null
                }
                r to params
            }
            if (matched == null) fail(404, "Нет такого адреса: ${ex.requestMethod} $path")
            else matched.first.handler(Call(ex.requestMethod, path, matched.second, query, body, token, userForToken(token)))
        } catch (e: Exception) {
            fail(500, "Ошибка stand-in сервера: ${e.message}")
        }
        val bytes = (reply.html ?: gson.toJson(reply.json)).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", if (reply.html != null) "text/html; charset=utf-8" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Now as ISO-8601 with at most milliseconds, e.g. "2026-01-01T10:00:00.123Z". */
        fun nowIso(): String = Instant.now().truncatedTo(ChronoUnit.MILLIS).toString()
    }
}

/** Starts the stand-in on 127.0.0.1 (port: first argument, default 8787) and runs until stopped. */
fun main(args: Array<String>) {
    val url = StandInServer().start(port = args.firstOrNull()?.toIntOrNull() ?: 8787)
    println("Stand-in server at $url  (start the app with -Dmen.server=$url)")
    Thread.currentThread().join()
}
