// Stand-in for the config server's `yxtserver/getSpecCateAll.do` and `getArea.do`: the supply form's
// categories (with kinds and specs) and its cities (with wharves), from supply_config.json.
package standin;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class SupplyConfig {

    /** The data file, relative to the project root where the start and the tests run. */
    static final String DATA_FILE = "stubs/standin/supply_config.json";

    private SupplyConfig() {
    }

    static void register() {
        CloudServer.route("/yxtserver/getSpecCateAll.do", ex -> CloudServer.sendJson(ex, answer(specCate())));
        CloudServer.route("/yxtserver/getArea.do", ex -> CloudServer.sendJson(ex, answer(area())));
    }

    /** Categories: [{id, name, child: [{id, name, specs: [{specName}]}]}] */
    public static String specCate() throws IOException {
        return data("speccate");
    }

    /** Cities and their wharves: [{id, name, child: [{id, name}]}] */
    public static String area() throws IOException {
        return data("area");
    }

    private static String data(String key) throws IOException {
        try {
            String json = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
            return new JSONObject(json).getJSONArray(key).toString();
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static String answer(String result) {
        return "{\"STATU\":\"success\",\"RESULT\":" + result + "}";
    }
}
