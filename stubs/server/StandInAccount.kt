// Stand-in server (see StandInServer.kt): the account endpoints /api/auth/*. Sign-up keeps a
// pending account and prints its numeric code here in place of an email; verify checks it and
// signs in; login checks the password. Tokens live in memory.
package stubs.server

import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

private class PendingSignup(val password: String, val code: String, val referredBy: String?)

private val random = SecureRandom()

private val StandInServer.pending: ConcurrentHashMap<String, PendingSignup>
    get() = state("account.pending") { ConcurrentHashMap<String, PendingSignup>() }

/** The last sign-up code made for [email] (what the "email" would have carried), or null. */
fun StandInServer.lastCodeFor(email: String): String? = pending[email.trim().lowercase()]?.code

/** Sets an account's plan (tests only: the billing stand-in itself never makes anyone paid). */
fun StandInServer.setPlan(email: String, plan: String, paidUntil: String?) {
    val account = accounts.getValue(email.trim().lowercase())
    account.plan = plan
    account.paidUntil = paidUntil
}

/** AuthUserDto's fields, every one of them. */
fun StandInServer.Account.toDto(): Map<String, Any?> = linkedMapOf(
    "id" to id, "email" to email, "emailVerified" to true, "plan" to plan,
    "paidUntil" to paidUntil, "createdAt" to createdAt, "referralCode" to referralCode
)

private fun StandInServer.newCode(email: String): String {
    val code = (100000 + random.nextInt(900000)).toString()
    println("[stand-in] sign-up code for $email: $code")
    return code
}

private fun StandInServer.signIn(account: StandInServer.Account): Reply {
    val token = UUID.randomUUID().toString()
    tokens[token] = account.email
    return ok("token" to token, "user" to account.toDto())
}

internal fun StandInServer.registerAccount() {
    route("POST", "/api/auth/signup") { c ->
        val email = c.str("email").orEmpty().trim().lowercase()
        val password = c.str("password").orEmpty()
        when {
            !email.contains("@") -> fail(400, "Проверь email.")
            password.length < 6 -> fail(400, "Пароль должен быть не короче 6 символов.")
            c.body.get("acceptedAgreement")?.asBoolean != true -> fail(400, "Нужно принять пользовательское соглашение.")
            accounts.containsKey(email) -> fail(409, "Аккаунт с таким email уже есть. Войди.")
            else -> {
                // A sign-up through an invitation link carries the inviter's code (the site sends it).
                val ref = c.str("referralCode", "ref")?.takeIf { code -> accounts.values.any { it.referralCode == code } }
                pending[email] = PendingSignup(password, newCode(email), ref)
                ok("message" to "Код отправлен на $email.")
            }
        }
    }
    route("POST", "/api/auth/signup/resend") { c ->
        val email = c.str("email").orEmpty().trim().lowercase()
        val p = pending[email] ?: return@route fail(404, "Для этого email регистрация не начата.")
        pending[email] = PendingSignup(p.password, newCode(email), p.referredBy)
        ok("message" to "Код отправлен ещё раз.")
    }
    route("POST", "/api/auth/signup/verify") { c ->
        val email = c.str("email").orEmpty().trim().lowercase()
        val p = pending[email]
        if (p == null || p.code != c.str("code").orEmpty().trim()) return@route fail(400, "Код не подходит.")
        pending.remove(email)
        val account = StandInServer.Account(
            id = UUID.randomUUID().toString(), email = email, password = p.password,
            createdAt = StandInServer.nowIso(),
            referralCode = "FRIEND" + (1000 + accounts.size + random.nextInt(9000)),
            referredBy = p.referredBy
        )
        accounts[email] = account
        signIn(account)
    }
    route("POST", "/api/auth/login") { c ->
        val account = accounts[c.str("email").orEmpty().trim().lowercase()]
        if (account == null || account.password != c.str("password")) fail(401, "Email или пароль не подходят.")
        else signIn(account)
    }
    route("GET", "/api/auth/me") { c ->
        c.user?.let { ok("user" to it.toDto()) } ?: fail(401, "Сессия не найдена.")
    }
    route("POST", "/api/auth/logout") { c ->
        c.token?.let { tokens.remove(it) }
        ok()
    }
}
