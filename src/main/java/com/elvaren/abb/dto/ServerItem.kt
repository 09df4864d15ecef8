package com.elvaren.abb.dto

/**
 * A stored server. password holds the protocol's id (vmess, vless), password (trojan) or private
 * key (wireguard); encryption is vmess's security or vless's encryption.
 */
data class ServerItem(
    val protocol: String,
    var subscriptionId: String = "",
    var remarks: String = "",
    var address: String = "",
    var port: Int = 0,
    var password: String = "",
    var encryption: String? = null,
    var flow: String? = null,
    var network: String? = null,
    var host: String? = null,
    var path: String? = null,
    var security: String? = null,
    var sni: String? = null,
    var publicKey: String? = null,
    var preSharedKey: String? = null,
    var localAddress: String? = null,
    var mtu: Int? = null
)
