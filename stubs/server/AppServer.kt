// Stand-in for the more-apps server at app.example: HTTPS on 127.0.0.1:443 (key: javax.net.ssl.keyStore)
// answering /NewApps.php from apps.json less the app that pn names, and the icon files.
package stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import javax.net.ssl.SSLContext
import org.json.JSONArray
import org.json.JSONObject

object AppServer {
    private const val DIR = "stubs/server/"

    fun start(): HttpsServer {
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        server.createContext("/") { exchange ->
            val uri = exchange.requestURI
            val body = if (uri.path == "/NewApps.php") {
                val apps = JSONArray(File(DIR + "apps.json").readText()).let { all -> (0 until all.length()).map(all::getJSONObject) }
                val detail = apps.filter { it.getString("app_package") != uri.query.substringAfter("pn=") }
                JSONObject().put("detail", JSONArray(detail)).toString().toByteArray()
            } else {
                File(DIR + "icons/" + uri.path.substringAfterLast('/')).readBytes()
            }
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return server
    }
}
