// Stand-in for the update server: both update.aspx check paths answer from update.properties, and the
// APK it names is served under /app/apk/ by the same server.
package standin;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

public final class UpdateServer {

    /** the data file, relative to the project root (where the tests and the start run) */
    static final String DATA_FILE = "stubs/standin/update.properties";
    static final String APK_PATH = "/app/apk/";

    private UpdateServer() {
    }

    static void register() {
        CloudServer.route("/PDA/PDAUpdateWebService/AppUpDate/N_NingBoYuXinTong_GongZhong/update.aspx", UpdateServer::check);
        CloudServer.route("/app/update.aspx", UpdateServer::check);
        CloudServer.route(APK_PATH, UpdateServer::apk);
    }

    /** {"STATU":"success","MESSAGE":"","RESULT":{MSG, VERSIONCODE, VERSIONNAME, UPDATEURL, ISFORCE}} */
    private static void check(HttpExchange ex) throws IOException {
        Properties data = data();
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("MSG", data.getProperty("MSG", ""));
        result.put("VERSIONCODE", data.getProperty("VERSIONCODE"));
        result.put("VERSIONNAME", data.getProperty("VERSIONNAME"));
        // the APK lies on this same server, under the root the app called
        result.put("UPDATEURL", "http://" + ex.getRequestHeaders().getFirst("Host") + APK_PATH + data.getProperty("APK"));
        result.put("ISFORCE", Boolean.parseBoolean(data.getProperty("ISFORCE")));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("STATU", "success");
        answer.put("MESSAGE", "");
        answer.put("RESULT", result);
        CloudServer.sendJson(ex, new GsonBuilder().disableHtmlEscaping().create().toJson(answer));
    }

    /** The APK named in the data file: a few bytes naming its version (it is never installed for real). */
    private static void apk(HttpExchange ex) throws IOException {
        Properties data = data();
        String name = ex.getRequestURI().getPath().substring(APK_PATH.length());
        if (!name.equals(data.getProperty("APK"))) {
            CloudServer.sendText(ex, 404, "no such file: " + name);
            return;
        }
        String body = "stand-in APK " + data.getProperty("VERSIONNAME") + " (" + data.getProperty("VERSIONCODE") + ")\n";
        CloudServer.send(ex, 200, body.getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive");
    }

    private static Properties data() throws IOException {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        return data;
    }
}
