/*
 * Turns a country into a lowercase two-letter code and a flag drawable; the country can be given
 * as a code, as an English or Chinese name, or inside a free-form server label.
 * getSmartCountryCode and extractCountryCodeFromServer search the text for known country and city
 * names first, then for a standalone two-letter code from a fixed allow-list. getFlagDrawable
 * normalizes its input and asks SVGUtils for the matching flag. A blank input, or a flag that
 * SVGUtils returns as null, falls back to the framework help icon instead of yielding null.
 */
package com.elvaren.abb.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object CountryFlagUtil {

    /**
     * 根据国家代码获取国旗Drawable
     * @param context 上下文
     * @param countryCode 国家代码 (如 "us", "cn", "jp" 等)
     * @param width 目标宽度
     * @param height 目标高度
     * @return Drawable 如果找不到国旗则返回默认图标
     */
    fun getFlagDrawable(
        context: Context,
        countryCode: String?,
        width: Int = 240,
        height: Int = 160
    ): Drawable {
        // Null, empty or whitespace-only codes skip normalization and go straight to the fallback
        // icon.
        if (countryCode.isNullOrBlank()) {
            return getDefaultFlag(context)
        }

        // 标准化国家代码（名称映射为小写两位代码）
        val normalizedCode = normalizeCountryCode(countryCode)

        // 尝试加载对应的国旗SVG
        val flagDrawable = SVGUtils.loadCountryFlag(context, normalizedCode, width, height)

        // A null result from SVGUtils also yields the fallback icon, so callers get a drawable
        // either way.
        return if (flagDrawable != null) {
            flagDrawable
        } else {
            getDefaultFlag(context)
        }
    }

    /**
     * 标准化国家代码
     */
    private fun normalizeCountryCode(countryCode: String): String {
        // Uppercasing makes matching case-insensitive, so " usa " becomes "USA" and maps to "us";
        // Chinese names are unaffected by case conversion.
        val code = countryCode.uppercase().trim()

        // Listed names and codes map to a fixed code. Any other input keeps its first two
        // characters, lowercased, with no validity check: "Brazil" becomes "br", and an
        // already-short code such as "it" passes through unchanged.
        return when (code) {
            // 常见英文名称映射
            "UNITED STATES", "USA", "US" -> "us"
            "CHINA", "CN" -> "cn"
            "JAPAN", "JP" -> "jp"
            "KOREA", "KR", "SOUTH KOREA" -> "kr"
            "HONG KONG", "HONGKONG", "HK" -> "hk"
            "TAIWAN", "TW" -> "tw"
            "SINGAPORE", "SG" -> "sg"
            "CANADA", "CA" -> "ca"
            "UNITED KINGDOM", "UK", "GB" -> "gb"
            "GERMANY", "DE" -> "de"
            "FRANCE", "FR" -> "fr"
            "AUSTRALIA", "AU" -> "au"
            "NETHERLANDS", "NL" -> "nl"
            "RUSSIA", "RU" -> "ru"
            // 中文名称映射
            "美国" -> "us"
            "中国" -> "cn"
            "日本" -> "jp"
            "韩国", "南韩" -> "kr"
            "香港" -> "hk"
            "台湾" -> "tw"
            "新加坡" -> "sg"
            "加拿大" -> "ca"
            "英国" -> "gb"
            "德国" -> "de"
            "法国" -> "fr"
            "澳大利亚" -> "au"
            "荷兰" -> "nl"
            "俄罗斯", "俄国" -> "ru"

            else -> {
                // 尝试提取前两个字符作为国家代码
                code.lowercase().take(2)
            }
        }
    }

    /**
     * 获取默认国旗（未知国家）
     */
    private fun getDefaultFlag(context: Context): Drawable {
        // The !! asserts that the framework help icon resolves, which getFlagDrawable relies on to
        // return a non-null Drawable.
        return ContextCompat.getDrawable(context, android.R.drawable.ic_menu_help)!!
    }

    /**
     * 从服务器名称中提取国家代码
     * @param serverName 服务器名称，如 "US - New York", "🇯🇵日本 - 东京" 等
     * @return 国家代码或null
     */
    fun extractCountryCodeFromServer(serverName: String?): String? {
        // Null or blank names return null at once, which lets getSmartCountryCode fall through to
        // its next source.
        if (serverName.isNullOrBlank()) {
            return null
        }

        // Uppercasing lets lowercase labels match the uppercase English keys and the [A-Z]
        // lookarounds; Chinese text and emoji are left unchanged.
        val name = serverName.uppercase()

        // 国家名称到代码的映射表（包含中英文）
        val countryMap = mapOf(
            // 英文国家名称
            "UNITED STATES" to "us", "USA" to "us", "AMERICA" to "us",
            "CANADA" to "ca", "MEXICO" to "mx", "BRAZIL" to "br", "ARGENTINA" to "ar",
            "UNITED KINGDOM" to "gb", "UK" to "gb", "BRITAIN" to "gb",
            "GERMANY" to "de", "FRANCE" to "fr", "SPAIN" to "es", "ITALY" to "it",
            "NETHERLANDS" to "nl", "SWITZERLAND" to "ch", "SWEDEN" to "se",
            "NORWAY" to "no", "DENMARK" to "dk", "FINLAND" to "fi", "AUSTRIA" to "at",
            "BELGIUM" to "be", "IRELAND" to "ie", "PORTUGAL" to "pt", "RUSSIA" to "ru",
            "TURKEY" to "tr", "CHINA" to "cn", "HONG KONG" to "hk", "HONGKONG" to "hk",
            "TAIWAN" to "tw", "JAPAN" to "jp", "SOUTH KOREA" to "kr", "KOREA" to "kr",
            "SINGAPORE" to "sg", "INDIA" to "in", "THAILAND" to "th", "VIETNAM" to "vn",
            "INDONESIA" to "id", "MALAYSIA" to "my", "PHILIPPINES" to "ph",
            "ISRAEL" to "il", "EGYPT" to "eg", "AUSTRALIA" to "au",
            "NEW ZEALAND" to "nz", "SOUTH AFRICA" to "za",

            // 中文国家名称
            "美国" to "us", "美西" to "us", "美东" to "us",
            "加拿大" to "ca", "墨西哥" to "mx", "巴西" to "br", "阿根廷" to "ar",
            "英国" to "gb", "德国" to "de", "法国" to "fr", "西班牙" to "es",
            "意大利" to "it", "荷兰" to "nl", "瑞士" to "ch", "瑞典" to "se",
            "挪威" to "no", "丹麦" to "dk", "芬兰" to "fi", "奥地利" to "at",
            "比利时" to "be", "爱尔兰" to "ie", "葡萄牙" to "pt", "俄罗斯" to "ru",
            "俄国" to "ru", "土耳其" to "tr", "中国" to "cn", "香港" to "hk",
            "台湾" to "tw", "日本" to "jp", "韩国" to "kr", "南韩" to "kr",
            "新加坡" to "sg", "狮城" to "sg", "印度" to "in", "泰国" to "th",
            "越南" to "vn", "印尼" to "id", "印度尼西亚" to "id", "马来西亚" to "my",
            "菲律宾" to "ph", "以色列" to "il", "埃及" to "eg", "澳洲" to "au",
            "澳大利亚" to "au", "新西兰" to "nz", "南非" to "za",

            // 常见城市名称（中英文）
            "NEW YORK" to "us", "NYC" to "us", "纽约" to "us",
            "LOS ANGELES" to "us", "LA" to "us", "洛杉矶" to "us",
            "SAN FRANCISCO" to "us", "SF" to "us", "旧金山" to "us",
            "CHICAGO" to "us", "芝加哥" to "us",
            "SEATTLE" to "us", "西雅图" to "us",
            "MIAMI" to "us", "迈阿密" to "us",

            "TORONTO" to "ca", "多伦多" to "ca",
            "VANCOUVER" to "ca", "温哥华" to "ca",

            "LONDON" to "gb", "伦敦" to "gb",
            "MANCHESTER" to "gb", "曼彻斯特" to "gb",

            "PARIS" to "fr", "巴黎" to "fr",
            "BERLIN" to "de", "柏林" to "de",
            "FRANKFURT" to "de", "法兰克福" to "de",
            "AMSTERDAM" to "nl", "阿姆斯特丹" to "nl",
            "MADRID" to "es", "马德里" to "es",
            "BARCELONA" to "es", "巴塞罗那" to "es",
            "STOCKHOLM" to "se", "斯德哥尔摩" to "se",
            "ROME" to "it", "罗马" to "it",
            "MILAN" to "it", "米兰" to "it",
            "MOSCOW" to "ru", "莫斯科" to "ru",
            "ZURICH" to "ch", "苏黎世" to "ch",
            "ISTANBUL" to "tr", "伊斯坦布尔" to "tr",

            "TOKYO" to "jp", "东京" to "jp",
            "OSAKA" to "jp", "大阪" to "jp",
            "SEOUL" to "kr", "首尔" to "kr",
            "MUMBAI" to "in", "孟买" to "in",
            "DELHI" to "in", "德里" to "in",
            "BANGKOK" to "th", "曼谷" to "th",
            "HO CHI MINH" to "vn", "胡志明" to "vn",
            "JAKARTA" to "id", "雅加达" to "id",
            "KUALA LUMPUR" to "my", "吉隆坡" to "my",
            "MANILA" to "ph", "马尼拉" to "ph",
            "TEL AVIV" to "il", "特拉维夫" to "il",
            "SYDNEY" to "au", "悉尼" to "au",
            "MELBOURNE" to "au", "墨尔本" to "au",
            "AUCKLAND" to "nz", "奥克兰" to "nz"
        )

        // 先尝试完整匹配国家名称
        for ((countryName, countryCode) in countryMap) {
            // Match in the map's insertion order: the first listed key found in the name wins, so
            // "CHINA HONG KONG" gives "cn". Reordering entries changes results. An English key
            // counts only where no letter touches it, so "LA" is not found in "POLAND".
            val found = if (countryName[0] in 'A'..'Z') Regex("(?<![A-Z])${Regex.escape(countryName)}(?![A-Z])").containsMatchIn(name) else name.contains(countryName)
            // Chinese keys skip the letter-boundary check and match as plain substrings, so
            // "美西-洛杉矶" matches "美西", which comes earlier in the map, even though the key is joined
            // to other characters.
            if (found) {
                return countryCode
            }
        }

        // 使用正则提取两位字母国家代码
        val pattern = "\\b([A-Z]{2})\\b".toRegex()

        // This fallback runs only when no map key was found. \b treats digits and underscores as
        // word characters, so in "DE-01 NODE" the "DE" before the hyphen matches, but "DE1" would
        // not.
        val matches = pattern.findAll(name)
        for (match in matches) {
            // Two-letter matches are tried left to right, and the first one on the allow-list
            // wins, so "XX JP 01" skips "XX" and returns "jp".
            val code = match.value.lowercase()
            // 验证是否是有效的国旗代码
            if (isValidCountryCode(code)) {
                return code
            }
        }

        // Null means the text held neither a listed name nor an allowed two-letter code.
        return null
    }

    /**
     * 验证是否是有效的国家代码
     */
    private fun isValidCountryCode(code: String): Boolean {
        // Only these lowercase codes are accepted, so a two-letter word in a label that is not in
        // this set, such as "OF", is never taken as a country.
        val validCodes = setOf(
            "us", "ca", "mx", "br", "ar", "gb", "de", "fr", "es", "it", "nl", "ch", "se",
            "no", "dk", "fi", "at", "be", "ie", "pt", "ru", "tr", "cn", "hk", "tw", "jp", "kr",
            "sg", "in", "th", "vn", "id", "my", "ph", "il", "eg", "au", "nz", "za"
        )
        return validCodes.contains(code.lowercase())
    }

    /**
     * 获取智能提取的国家代码
     * 优先级：测试结果中的国家信息 > 服务器名称
     */
    fun getSmartCountryCode(serverName: String?, testResult: String? = null): String? {
        // 首先尝试从测试结果中提取
        testResult?.let {
            // Test result text goes through the same name-then-code search as a server name. Only
            // a non-null hit returns early, so a test result with nothing recognizable still lets
            // the server name decide.
            val codeFromResult = extractCountryCodeFromServer(it)
            if (codeFromResult != null) {
                return codeFromResult
            }
        }

        // 然后尝试从服务器名称中提取
        return extractCountryCodeFromServer(serverName)
    }
}
