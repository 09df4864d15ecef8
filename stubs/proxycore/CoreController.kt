// Stand-in for the proxy core, a native library that no registry serves: it takes the JSON
// config the VPN service builds and, in VPN mode, the VPN interface's descriptor; it checks that
// the config parses and names an outbound with a protocol, holds the descriptor while running,
// and reports running / stopped. It moves no traffic.
package proxycore

import com.google.gson.JsonParser

class CoreController(private val onStatus: (running: Boolean) -> Unit) {
    /** The config the core runs with; null while stopped. */
    var config: String? = null
        private set

    /** The VPN interface's descriptor the core runs on; null while stopped or proxy only. */
    var tunFd: Int? = null
        private set

    val isRunning: Boolean
        get() = config != null

    fun start(configJson: String, tunFd: Int?) {
        val outbounds = JsonParser.parseString(configJson).asJsonObject.getAsJsonArray("outbounds")
        require(outbounds != null && outbounds.size() > 0 && outbounds[0].asJsonObject.has("protocol")) {
            "config names no outbound"
        }
        config = configJson
        this.tunFd = tunFd
        onStatus(true)
    }

    fun stop() {
        if (config != null) {
            config = null
            tunFd = null
            onStatus(false)
        }
    }
}
