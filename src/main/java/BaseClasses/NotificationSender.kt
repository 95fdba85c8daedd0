package BaseClasses

import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * Sends a push notification (title and body) to one device token: it posts the FCM legacy send
 * body {"to":..,"notification":{..}} to the push server's send endpoint on a background thread.
 * The endpoint is the system property lecturecloud.push.url.
 */
class NotificationSender {
    fun sendNotification(token: String, title: String, body: String) {
        Thread {
            try {
                val message = JSONObject().put("to", token)
                        .put("notification", JSONObject().put("title", title).put("body", body))
                val connection = URL(System.getProperty("lecturecloud.push.url", "http://localhost:8089/fcm/send"))
                        .openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(message.toString().toByteArray()) }
                connection.responseCode
                connection.disconnect()
            } catch (ex: Exception) {
            }
        }.start()
    }
}
