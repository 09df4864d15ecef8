// Stand-in for the app's account backend, a server that can't be had here: a small HTTP server on
// 127.0.0.1 that serves every endpoint of ApiService for real. It decrypts the AES text bodies and
// checks their HMAC signatures, keeps users (anonymous ones by device id, email ones), Bearer
// tokens, verification codes (printed on its console: it sends no mail) and each user's plan. A new
// user's plan is unpaid until the operator (a test's own call) sets it. Login data is answered
// encrypted. Start: see README.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AccountBackend(
    private val config: String,
    var servers: String,
    private val aesKey: ByteArray,
    private val aesIv: ByteArray,
    port: Int = 0
) {
    class Plan(var name: String = "免费版", var status: String = "unpaid", var expiredAt: Long = 0, var dataTotal: Long = 0, var dataRemaining: Long = 0)

    class User(val userCode: String, var password: String, val deviceId: String?, var email: String? = null, var passwordSet: Int = 0, val plan: Plan = Plan())

    /** A request as it arrived: the body as sent on the wire. */
    data class Received(val method: String, val path: String, val authorization: String?, val body: String)

    private class Failure(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val random = SecureRandom()
    private val users = mutableListOf<User>()
    private val tokens = HashMap<String, User>()
    private val codes = HashMap<String, String>()
    val received = mutableListOf<Received>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { handle(it) }
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}/v1/"

    fun start(): AccountBackend = apply { server.start() }

    fun stop() = server.stop(0)

    // ================== operator calls ==================

    /** Sets the plan of the user with this user code or email. */
    @Synchronized
    fun setPlan(account: String, status: String, expiredAt: Long, dataTotal: Long, dataRemaining: Long) {
        val plan = findUser(account)!!.plan
        plan.status = status
        plan.expiredAt = expiredAt
        plan.dataTotal = dataTotal
        plan.dataRemaining = dataRemaining
    }

    /** Forgets every token, as when sessions expire. */
    @Synchronized
    fun dropTokens() = tokens.clear()

    /** The last code sent to this email for this use. */
    @Synchronized
    fun codeFor(email: String, type: String): String? = codes["$type:$email"]

    // ================== requests ==================

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val raw = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = exchange.requestURI.path.substringAfter("/v1/")
        val authorization = exchange.requestHeaders.getFirst("Authorization")
        received.add(Received(exchange.requestMethod, path, authorization, raw))
        val answer = try {
            val body = when {
                raw.isEmpty() -> JsonObject()
                exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("text/plain") -> JsonParser.parseString(decrypt(raw)).asJsonObject
                else -> JsonParser.parseString(raw).asJsonObject
            }
            val user = authorization?.removePrefix("Bearer ")?.let { tokens[it] }
            route(path, body, user)
        } catch (e: Failure) {
            envelope(e.code, e.message!!, null, false)
        } catch (e: Exception) {
            envelope(400, "请求无效: ${e.message}", null, false)
        }
        val bytes = answer.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, body: JsonObject, user: User?): String {
        fun field(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString ?: throw Failure(400, "缺少参数: $name")
        fun signed(vararg names: String) {
            val message = names.joinToString("") { field(it) } + field("timestamp") + field("nonce")
            if (hmac(message) != field("signature")) throw Failure(403, "签名错误")
        }
        fun authorized() = user ?: throw Failure(401, "请先登录")
        fun checkCode(type: String, email: String) {
            if (codes["$type:$email"] != field("verification_code")) throw Failure(400, "验证码错误或已过期")
            codes.remove("$type:$email")
        }
        fun checkPassword(password: String) {
            if (password.length < 6) throw Failure(400, "密码长度至少为6位")
        }
        return when (path) {
            "auth/anonymous" -> {
                signed("device_id", "id_type")
                val deviceId = field("device_id")
                val found = users.firstOrNull { it.deviceId == deviceId && it.email == null }
                    ?: User(newUserCode(), randomText(10), deviceId).also { users.add(it) }
                envelope(200, "注册成功", loginData(found, withPassword = true), true)
            }
            "auth/login" -> {
                signed("account", "password")
                // A refused login still carries data, with an empty token, as LoginActivity reads it.
                val found = findUser(field("account"))?.takeIf { it.password == field("password") }
                    ?: return envelope(400, "账号或密码错误", mapOf("token" to ""), false)
                envelope(200, "登录成功", loginData(found, withPassword = false), true)
            }
            "auth/register" -> {
                signed("email", "password", "verification_code")
                val email = field("email")
                if (findUser(email) != null) throw Failure(400, "该邮箱已注册")
                checkPassword(field("password"))
                checkCode("register", email)
                val created = User(newUserCode(), field("password"), null, email, 1).also { users.add(it) }
                envelope(200, "注册成功", loginData(created, withPassword = false), true)
            }
            "auth/send-verification-code" -> {
                signed("email", "type")
                val email = field("email")
                val type = field("type")
                val registered = findUser(email) != null
                if (type == "reset_password" && !registered) throw Failure(400, "该邮箱未注册")
                if (type != "reset_password" && registered) throw Failure(400, "该邮箱已注册")
                val code = (100000 + random.nextInt(900000)).toString()
                codes["$type:$email"] = code
                println("verification code for $email ($type): $code")
                envelope(200, "验证码已发送", mapOf("expires_in" to 300), false)
            }
            "auth/reset-password" -> {
                signed("email", "new_password", "verification_code")
                val found = findUser(field("email")) ?: throw Failure(400, "该邮箱未注册")
                checkPassword(field("new_password"))
                checkCode("reset_password", field("email"))
                found.password = field("new_password")
                found.passwordSet = 1
                envelope(200, "密码已重置", null, false)
            }
            "auth/bind-email" -> {
                val current = authorized()
                signed("email", "password", "verification_code")
                if (findUser(field("email")) != null) throw Failure(400, "该邮箱已注册")
                checkPassword(field("password"))
                checkCode("bind_email", field("email"))
                current.email = field("email")
                current.password = field("password")
                current.passwordSet = 1
                envelope(200, "绑定成功", mapOf("token" to null, "subscription" to planData(current)), false)
            }
            "auth/change-password" -> {
                val current = authorized()
                signed("old_password", "new_password")
                if (current.passwordSet == 1 && field("old_password") != current.password) throw Failure(400, "当前密码错误")
                checkPassword(field("new_password"))
                if (field("new_password") != field("confirm_password")) throw Failure(400, "两次输入的密码不一致")
                current.password = field("new_password")
                current.passwordSet = 1
                envelope(200, "密码已修改", null, false)
            }
            "auth/logout" -> {
                authorized()
                tokens.values.removeAll { it == user }
                envelope(200, "已退出", null, false)
            }
            "user/info" -> envelope(200, "ok", userData(authorized()), false)
            "config" -> envelope(200, "ok", JsonParser.parseString(config), false)
            "servers" -> {
                authorized()
                envelope(if (servers.isBlank()) 404 else 200, if (servers.isBlank()) "暂无可用节点" else "ok", servers.ifBlank { null }, false)
            }
            else -> throw Failure(404, "接口不存在: $path")
        }
    }

    private fun findUser(account: String) = users.firstOrNull { it.email == account || it.userCode == account }

    private fun newUserCode(): String {
        while (true) {
            val code = (10000000 + random.nextInt(90000000)).toString()
            if (users.none { it.userCode == code }) return code
        }
    }

    private fun randomText(length: Int) = (1..length).map { "abcdefghijkmnpqrstuvwxyz23456789"[random.nextInt(32)] }.joinToString("")

    private fun planData(user: User) = mapOf(
        "name" to user.plan.name, "status" to user.plan.status, "expired_at" to user.plan.expiredAt,
        "data_total" to user.plan.dataTotal, "data_remaining" to user.plan.dataRemaining
    )

    private fun userData(user: User): Map<String, Any?> = mapOf(
        "user_code" to user.userCode, "email" to user.email, "email_verified" to if (user.email != null) 1 else 0,
        "password_set" to user.passwordSet, "subscription" to planData(user),
        "bind_text" to if (user.email == null) "绑定邮箱，保护账户" else null,
        "bind_link" to if (user.email == null) url + "bind" else null
    )

    private fun loginData(user: User, withPassword: Boolean): Map<String, Any?> {
        val token = randomText(32)
        tokens[token] = user
        return userData(user) + mapOf("token" to token, "password" to if (withPassword) user.password else null)
    }

    private fun envelope(code: Int, message: String, data: Any?, encrypted: Boolean): String {
        val payload = if (encrypted && data != null) encrypt(gson.toJson(data)) else data
        return gson.toJson(mapOf("code" to code, "message" to message, "data" to payload, "encrypted" to encrypted, "timestamp" to System.currentTimeMillis() / 1000))
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(mode, SecretKeySpec(aesKey, "AES"), IvParameterSpec(aesIv)) }

    private fun encrypt(text: String) = Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.toByteArray(Charsets.UTF_8)))

    private fun decrypt(text: String) = String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim())), Charsets.UTF_8)

    private fun hmac(message: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(aesKey, "HmacSHA256"))
        return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}

/**
 * Runs the backend: --port N --config FILE --servers FILE [--key K --iv V]. The key and IV default
 * to the app's built-in ones (NativeConfig's fallback values).
 */
fun main(args: Array<String>) {
    val options = args.toList().chunked(2).associate { it[0].removePrefix("--") to it.getOrElse(1) { "" } }
    val backend = AccountBackend(
        config = File(options.getValue("config")).readText(),
        servers = File(options.getValue("servers")).readText(),
        aesKey = (options["key"] ?: "1234567890abcdef").toByteArray(),
        aesIv = (options["iv"] ?: "abcdef1234567890").toByteArray(),
        port = options["port"]?.toInt() ?: 8080
    ).start()
    println("account backend on ${backend.url}")
}
