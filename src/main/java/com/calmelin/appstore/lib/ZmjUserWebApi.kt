/*
 * Wraps the store's user web endpoints and keeps the login session in the SharedPreferences passed
 * in. loginWith posts the credentials as JSON, then saves the returned browser code, temp key and
 * user profile. getMyOrders and updateUserInfo later send that temp key in the query string, and
 * updateUserInfo also sends the browser code as a header. Every property reads or writes its
 * preference on each access, so no values are held in fields. The password is kept AES-GCM
 * encrypted under a key in the Android key store.
 */
package com.calmelin.appstore.lib

import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.google.gson.Gson
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class ZmjUserWebApi(private val prefSettings: SharedPreferences) {
    private val host: String
        get() {
            // useIpv6 is read on each call, so a change takes effect with the next request URL.
            return if (!useIpv6) "store.appstore.example" else "files.appstore.example:8888"
        }
    private val baseUrl: String
        get() {
            return "https://${host}"
        }

    var useIpv6: Boolean
        get() {
            // Defaults to true when never set, so the second host is used until it is turned off.
            return prefSettings.getBoolean("useIpv6", true)
        }
        set(v) {
            prefSettings.edit().putBoolean("useIpv6", v).apply()
        }

    /**
     * Set by loginWith and appended as tempkey to later request URLs; it is empty when logged out
     * or never logged in.
     */
    private var userTempKey: String
        get() {
            return prefSettings.getString("userTempKey", "") ?: ""
        }
        set(v) {
            prefSettings.edit().putString("userTempKey", v).apply()
        }

    var userIconPath: String
        get() {
            return prefSettings.getString("userIconPath", "") ?: ""
        }
        set(v) {
            prefSettings.edit().putString("userIconPath", v).apply()
        }

    /**
     * Sent as the BrowserTempKey header and replaced by the value each successful login returns.
     */
    private var browserCode: String
        get() {
            return prefSettings.getString("browserCode", "") ?: ""
        }
        set(v) {
            prefSettings.edit().putString("browserCode", v).apply()
        }

    var autoLogin: Boolean
        get() {
            // Defaults to true when the key is missing.
            return prefSettings.getBoolean("autoLogin", true)
        }
        set(v) {
            prefSettings.edit().putBoolean("autoLogin", v).apply()
        }

    var localAccount: String
        get() {
            return prefSettings.getString("localAccount", "") ?: ""
        }
        set(v) {
            prefSettings.edit().putString("localAccount", v).apply()
        }

    /**
     * Saved encrypted with a key of the Android key store; a key lost since (as after a restore
     * from backup) reads as an empty password.
     */
    var localPassword: String
        get() {
            val saved = prefSettings.getString("localPassword", "") ?: ""
            if (saved.isEmpty()) return ""
            // The layout is the 12-byte GCM IV followed by the ciphertext and the 16-byte tag, as
            // the setter writes it.
            val bytes = Base64.decode(saved, Base64.NO_WRAP)
            return try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // The tag length is 128 bits, and the IV is taken from the first 12 bytes of the
                // saved value.
                cipher.init(Cipher.DECRYPT_MODE, passwordKey, GCMParameterSpec(128, bytes, 0, 12))
                String(cipher.doFinal(bytes, 12, bytes.size - 12), Charsets.UTF_8)
            } catch (ex: GeneralSecurityException) {
                ""
            }
        }
        set(v) {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey)
            // Example: a 5-byte password gives 12 + 5 + 16 = 33 bytes, which Base64 turns into 44
            // characters. A fresh IV is generated at each init, so the same password encrypts
            // differently each time.
            val bytes = cipher.iv + cipher.doFinal(v.toByteArray(Charsets.UTF_8))
            prefSettings.edit().putString("localPassword", Base64.encodeToString(bytes, Base64.NO_WRAP)).apply()
        }

    private val passwordKey: SecretKey
        get() {
            // The key store is reloaded on each access. The key under alias localPassword is
            // created on first use and kept there, so the getter and setter use the same key.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            return keyStore.getKey("localPassword", null) as SecretKey?
                ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").run {
                    init(KeyGenParameterSpec.Builder("localPassword", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).build())
                    generateKey()
                }
        }

    /**
     * Clears only the session and profile; the account, password, browser code and autoLogin stay
     * stored.
     */
    fun logOut() {
        userInfo = null
        userIconPath = ""
        userTempKey = ""
    }

    fun loginWith(account: String, password: String): Boolean {
        // Login sends an empty tempkey, and the credentials travel in the JSON body.
        val url = URL("$baseUrl/WxUser/LoginWith/?cover=false&tempkey=")
        var streamReader: InputStreamReader? = null;
        var stream: InputStream? = null;
        try {
            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true

            val message = ZmjAccountMessage(account, password)
            val str = Gson().toJson(message)
            val bytes = str.toByteArray(Charsets.UTF_8)
            conn.setRequestProperty("charset", "utf-8")
            // Sends the browser code saved by an earlier login, which is empty on the first login.
            conn.setRequestProperty("BrowserTempKey", this.browserCode)
            conn.setRequestProperty("Content-Length", "${bytes.size}")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.write(bytes)
            conn.outputStream.flush()

            val statusCode = conn.getResponseCode()
            stream = conn.getInputStream();
            streamReader = InputStreamReader(stream)

            val json = streamReader.readText();
            if (statusCode != 200)
                // A non-200 response or a non-empty err field is raised as a plain Exception. The
                // IOException catch does not handle it, so it reaches the caller; only I/O
                // failures return false.
                throw Exception("登录失败:" + json)

            val information = Gson().fromJson(json, ZmjUserLoginDetail::class.java)
            if (information.err.length > 0)
                throw Exception(information.err)

            // Saved only after both checks pass, so a failed login leaves the earlier session in
            // place.
            this.browserCode = information.browserCode
            this.userTempKey = information.tempKey
            this.userInfo = information.userInfo
            this.localAccount = account
            // Last step; it may create the key-store key on first use.
            this.localPassword = password
            return true;
        } catch (ex: IOException) {
            ex.printStackTrace()
            return false;
        } finally {
            streamReader?.close()
            stream?.close()
        }
    }

    var userInfo: ZmjUser?
        get() {
            // The profile is saved as JSON, and an empty string stands for logged out because the
            // setter writes "" for null.
            val str = prefSettings.getString("userInfo", "") ?: ""
            if (str.isEmpty())
                return null
            return Gson().fromJson(str, ZmjUser::class.java)
        }
        set(v) {
            val str = if (v == null) "" else Gson().toJson(v)
            prefSettings.edit().putString("userInfo", str).apply()
        }

    @Throws(IOException::class)
    fun getMyOrders(): List<ZmjOrderInfo> {
        // Uses the saved temp key; sk and pg are fixed at empty and 0.
        val url = URL("$baseUrl/WxUser/GetMyOrders/?sk=&pg=0&tempkey=$userTempKey")
        var streamReader: InputStreamReader? = null;
        var stream: InputStream? = null;
        try {
            stream = url.openStream()
            streamReader = InputStreamReader(stream)
            val json = streamReader.readText()
            val info = Gson().fromJson(json, ZmjOrderInfoArray::class.java)
            return info.orderList
        } catch (ex: IOException) {
            ex.printStackTrace()
            // Printed and then rethrown, so callers still see the I/O failure.
            throw ex
        } finally {
            streamReader?.close()
            stream?.close()
        }
    }

    @Throws(Exception::class)
    fun updateUserInfo(nickname:String?=null,cover:String?=null): Boolean {
        val url = URL("$baseUrl/WxUser/UpdateUserInfo/?tempkey=$userTempKey")
        var streamReader: InputStreamReader? = null;
        var stream: InputStream? = null;
        try {

            val conn = url.openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.doOutput = true

            val user = ZmjUser()
            // Arguments left null keep the cached profile's value, or "" when there is no profile.
            // For example, updateUserInfo(nickname = "A") resends the current cover with nickname
            // A.
            user.cover = cover ?: userInfo?.cover?:""
            user.nickName = nickname ?: userInfo?.nickName?:""
            val str = Gson().toJson(user)
            val bytes = str.toByteArray(Charsets.UTF_8)
            conn.setRequestProperty("charset", "utf-8")
            conn.setRequestProperty("BrowserTempKey", this.browserCode)
            conn.setRequestProperty("Content-Length", "${bytes.size}")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.write(bytes)
            conn.outputStream.flush()

            val statusCode = conn.getResponseCode()
            stream = conn.getInputStream();
            streamReader = InputStreamReader(stream)

            val json = streamReader.readText();
            if (statusCode != 200)
                throw Exception("登录失败:" + json)

            // The reply is parsed like the login reply, but only userInfo is saved; the temp key
            // and browser code stay as they are.
            val information = Gson().fromJson(json, ZmjUserLoginDetail::class.java)
            if (information.err.length > 0)
                throw Exception(information.err)
            this.userInfo = information.userInfo
            return true
        } catch (ex: IOException) {
            ex.printStackTrace()
            return false;
        } finally {
            streamReader?.close()
            stream?.close()
        }
    }
}
