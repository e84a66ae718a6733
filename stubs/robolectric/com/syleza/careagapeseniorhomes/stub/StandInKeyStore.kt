/*
 * Stand-in for the device's Android Keystore under Robolectric, the app's host here: the host has no
 * "AndroidKeyStore" provider. installKeyStore adds one that generates AES keys and keeps each under its
 * alias in memory, for this process only; the start and the tests call it. The keys are plain JCA keys,
 * so the host's own Cipher providers encrypt with them.
 */
package com.syleza.careagapeseniorhomes.stub

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

private val keys = Collections.synchronizedMap(HashMap<String, SecretKey>())

/** Adds the "AndroidKeyStore" provider once per process. */
fun installKeyStore() {
    if (Security.getProvider("AndroidKeyStore") != null) return
    Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "Android Keystore stand-in") {
        init {
            put("KeyStore.AndroidKeyStore", StandInKeyStore::class.java.name)
            put("KeyGenerator.AES", StandInAesKeyGenerator::class.java.name)
        }
    })
}

/** The store: only key lookup and load are used. */
class StandInKeyStore : KeyStoreSpi() {
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
    override fun engineContainsAlias(alias: String) = alias in keys
    override fun engineIsKeyEntry(alias: String) = alias in keys
    override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
    override fun engineSize() = keys.size
    override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
    override fun engineIsCertificateEntry(alias: String) = false
    override fun engineGetCertificate(alias: String): Certificate? = null
    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
    override fun engineGetCertificateAlias(cert: Certificate): String? = null
    override fun engineGetCreationDate(alias: String): Date? = null
    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = unsupported()
    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = unsupported()
    override fun engineSetCertificateEntry(alias: String, cert: Certificate) = unsupported()
    override fun engineStore(stream: OutputStream?, password: CharArray?) = unsupported()
}

/** AES keys made from a KeyGenParameterSpec, stored under its alias (read by reflection: the spec is Android's class). */
class StandInAesKeyGenerator : KeyGeneratorSpi() {
    private var alias = ""
    override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
        alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
    }
    override fun engineInit(random: SecureRandom?) = unsupported()
    override fun engineInit(keysize: Int, random: SecureRandom?) = unsupported()
    /**
     * Always 256-bit AES; the spec's key size and purposes are ignored, whereas Android Keystore
     * applies and enforces them.
     */
    override fun engineGenerateKey(): SecretKey = KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also { keys[alias] = it }
}

private fun unsupported(): Nothing = throw UnsupportedOperationException("Not used by the app")
