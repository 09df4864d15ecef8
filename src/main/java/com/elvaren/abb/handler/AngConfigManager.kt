package com.elvaren.abb.handler

import com.elvaren.abb.dto.ServerItem
import com.elvaren.abb.dto.SubscriptionItem
import com.google.gson.JsonParser
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.util.Base64

/**
 * Turns share links (vmess://, vless://, trojan://, wireguard://) and subscription texts into
 * stored servers and subscriptions. A line of another kind, or one that does not parse, is skipped.
 */
object AngConfigManager {

    /**
     * The backend's subscription text (links one a line, or that text Base64-encoded) becomes the
     * servers of subId, replacing the ones it had. Returns how many; with none, nothing changes.
     */
    fun parseApiConfig(data: String, subId: String): Int {
        val profiles = decodeSubscriptionText(data).lines().mapNotNull { parseShareLink(it) }
        if (profiles.isNotEmpty()) {
            MmkvManager.removeServersOfSubscription(subId)
            profiles.forEach { MmkvManager.encodeServerConfig("", it.apply { subscriptionId = subId }) }
        }
        return profiles.size
    }

    /**
     * Share links become servers of subid (append false replaces its servers); http(s) URLs become
     * new subscriptions. Returns (servers, subscriptions).
     */
    fun importBatchConfig(server: String?, subid: String, append: Boolean): Pair<Int, Int> {
        val lines = decodeSubscriptionText(server.orEmpty()).lines().map { it.trim() }
        val urls = lines.filter { it.startsWith("http://") || it.startsWith("https://") }
        urls.forEach { url ->
            MmkvManager.encodeSubscription("", SubscriptionItem(remarks = URI(url).host ?: url, url = url))
        }
        val profiles = lines.mapNotNull { parseShareLink(it) }
        if (profiles.isNotEmpty() && !append) {
            MmkvManager.removeServersOfSubscription(subid)
        }
        profiles.forEach { MmkvManager.encodeServerConfig("", it.apply { subscriptionId = subid }) }
        return Pair(profiles.size, urls.size)
    }

    /** Downloads the subscription's URL and parses it as parseApiConfig does. */
    fun updateConfigViaSub(it: Pair<String, SubscriptionItem>): Int {
        val url = it.second.url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return 0
        }
        val connection = URL(url).openConnection().apply {
            connectTimeout = 15000
            readTimeout = 15000
        }
        val text = connection.getInputStream().bufferedReader().use { reader -> reader.readText() }
        return parseApiConfig(text, it.first)
    }

    /** Plain links pass as they are; otherwise the text is tried as Base64. */
    private fun decodeSubscriptionText(text: String): String {
        if (text.contains("://")) {
            return text
        }
        return tryDecodeBase64(text)?.takeIf { it.contains("://") } ?: text
    }

    private fun tryDecodeBase64(text: String): String? {
        val compact = text.filterNot { it.isWhitespace() }.trimEnd('=')
        val padded = compact + "=".repeat((4 - compact.length % 4) % 4)
        return try {
            String(Base64.getDecoder().decode(padded), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            try {
                String(Base64.getUrlDecoder().decode(padded), Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }

    /** One share link, or null when it is of another kind or lacks address, port or credential. */
    fun parseShareLink(line: String): ServerItem? {
        val link = line.trim()
        val profile = try {
            when {
                link.startsWith("vmess://") -> parseVmess(link)
                link.startsWith("vless://") -> parseUriLink("vless", link)
                link.startsWith("trojan://") -> parseUriLink("trojan", link)
                link.startsWith("wireguard://") -> parseUriLink("wireguard", link)
                else -> null
            }
        } catch (e: Exception) {
            null
        }
        return profile?.takeIf { it.address.isNotEmpty() && it.port in 1..65535 && it.password.isNotEmpty() }
    }

    private fun parseVmess(link: String): ServerItem? {
        val json = JsonParser.parseString(tryDecodeBase64(link.removePrefix("vmess://")) ?: return null).asJsonObject
        fun field(name: String): String? = json.get(name)?.takeIf { !it.isJsonNull }?.asString?.ifEmpty { null }
        return ServerItem(
            protocol = "vmess",
            remarks = field("ps").orEmpty(),
            address = field("add").orEmpty(),
            port = field("port")?.toIntOrNull() ?: 0,
            password = field("id").orEmpty(),
            encryption = field("scy") ?: "auto",
            network = field("net") ?: "tcp",
            host = field("host"),
            path = field("path"),
            security = field("tls"),
            sni = field("sni")
        )
    }

    private fun parseUriLink(type: String, link: String): ServerItem {
        val uri = URI(link.substringBefore('#'))
        val query = uri.rawQuery.orEmpty().split('&').filter { it.contains('=') }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        return ServerItem(
            protocol = type,
            remarks = URLDecoder.decode(link.substringAfter('#', ""), "UTF-8"),
            address = uri.host.orEmpty().removeSurrounding("[", "]"),
            port = uri.port,
            password = URLDecoder.decode(uri.rawUserInfo.orEmpty(), "UTF-8"),
            encryption = if (type == "vless") query["encryption"] ?: "none" else null,
            flow = query["flow"],
            network = if (type == "wireguard") null else query["type"] ?: "tcp",
            host = query["host"],
            path = query["path"],
            security = query["security"] ?: if (type == "trojan") "tls" else null,
            sni = query["sni"],
            publicKey = query["publickey"] ?: query["pbk"],
            preSharedKey = query["presharedkey"],
            localAddress = query["address"],
            mtu = query["mtu"]?.toIntOrNull()
        )
    }
}
