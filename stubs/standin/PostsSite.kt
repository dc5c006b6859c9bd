// Stand-in for the WordPress site, which can't be reached here: an HTTPS proxy on 127.0.0.1 at the
// https.proxyPort setting. It answers CONNECT for any host with a certificate signed by the build's
// authority, the posts API from stubs/posts.json, pictures with stubs/picture.png, the rest with 404.
package standin

import java.io.EOFException
import java.io.File
import java.io.InputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.json.JSONArray

object PostsSite {
    private val PASSWORD = "changeit".toCharArray()

    /** The paths asked since the start. */
    val paths = CopyOnWriteArrayList<String>()
    private val contexts = ConcurrentHashMap<String, SSLContext>()
    private var server: ServerSocket? = null

    fun start() {
        paths.clear()
        val socket = ServerSocket(Integer.getInteger("https.proxyPort"), 50, InetAddress.getLoopbackAddress())
        server = socket
        thread(isDaemon = true) {
            while (true) {
                val client = runCatching(socket::accept).getOrNull() ?: break
                thread(isDaemon = true) { runCatching { client.use(::answer) } }
            }
        }
    }

    fun stop() {
        server?.close()
    }

    private fun answer(client: Socket) {
        val host = target(client.getInputStream()).substringBeforeLast(':')
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".toByteArray())
        val socket = context(host).socketFactory.createSocket(client, host, 443, true) as SSLSocket
        socket.useClientMode = false
        val uri = URI(target(socket.inputStream))
        paths += uri.path
        val body = when {
            uri.path.endsWith("/posts") -> posts(uri.rawQuery.orEmpty()).toByteArray()
            uri.path.endsWith(".png") -> File("stubs/picture.png").readBytes()
            else -> null
        }
        val status = if (body == null) "404 Not Found" else "200 OK"
        socket.outputStream.write("HTTP/1.1 $status\r\nContent-Length: ${body?.size ?: 0}\r\nConnection: close\r\n\r\n".toByteArray() + (body ?: byteArrayOf()))
        socket.close()
    }

    // WordPress's include, orderby=include and per_page parameters.
    private fun posts(query: String): String {
        val params = query.split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val all = JSONArray(File("stubs/posts.json").readText())
        val ids = params["include"]?.split(',')?.map(String::toInt)
        // Unlike WordPress, which orders posts by date, newest first, unless orderby says
        // otherwise, this stub keeps the order of posts.json when orderby is not include.
        var posts = (0 until all.length()).map(all::getJSONObject).filter { ids == null || it.getInt("id") in ids }
        if (ids != null && params["orderby"] == "include") {
            posts = posts.sortedBy { ids.indexOf(it.getInt("id")) }
        }
        // As in WordPress, per_page defaults to 10, but WordPress rejects values above 100 with an
        // error, while this stub returns as many as asked.
        return JSONArray(posts.take(params["per_page"]?.toInt() ?: 10)).toString()
    }

    // The target of a request line; the headers are read and dropped.
    private fun target(input: InputStream): String {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) {
            head.append(input.read().takeIf { it >= 0 }?.toChar() ?: throw EOFException())
        }
        return head.split(" ")[1]
    }

    private fun context(host: String) = contexts.getOrPut(host) {
        val authority = KeyStore.getInstance("PKCS12")
        File("target/ca.p12").inputStream().use { authority.load(it, PASSWORD) }
        val issuer = authority.getCertificate("ca") as X509Certificate
        val keys = KeyPairGenerator.getInstance("RSA").generateKeyPair()
        val now = System.currentTimeMillis()
        val certificate = JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(now), Date(now - 1000), Date(now + 3e10.toLong()), X500Name("CN=$host"), keys.public)
            .addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.dNSName, host)))
            .build(JcaContentSignerBuilder("SHA256withRSA").build(authority.getKey("ca", PASSWORD) as PrivateKey))
        val store = KeyStore.getInstance("PKCS12")
        store.load(null)
        store.setKeyEntry("site", keys.private, PASSWORD, arrayOf(JcaX509CertificateConverter().getCertificate(certificate), issuer))
        val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(store, PASSWORD) }.keyManagers
        SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
    }
}
