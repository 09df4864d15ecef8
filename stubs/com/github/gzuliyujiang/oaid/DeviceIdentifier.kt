// Stand-in for the OAID library (com.github.gzuliyujiang.oaid, not served by any registry here):
// the device's advertising-identifier service. It answers as a device without OAID.
package com.github.gzuliyujiang.oaid

import android.content.Context

object DeviceIdentifier {
    @JvmStatic
    fun getOAID(context: Context): String = ""
}
