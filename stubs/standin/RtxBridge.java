// Stand-in cloud: the RTX bridge (POST api/v1/im/parse), which keeps every message JSON it receives.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class RtxBridge {

    private static RtxBridge instance;

    private final Cloud cloud;
    private final List<String> received = new ArrayList<>();

    private RtxBridge(Cloud cloud) {
        this.cloud = cloud;
    }

    /** The bridge of the current cloud (a new one after Cloud.reset()). */
    public static synchronized RtxBridge get() {
        Cloud cloud = Cloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new RtxBridge(cloud);
        }
        return instance;
    }

    /** The bodies received so far, oldest first. */
    public synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    private synchronized void keep(String body) {
        received.add(body);
    }

    static void register() {
        CloudServer.route("/api/v1/im/parse", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) {
                CloudServer.sendText(ex, 405, "POST only");
                return;
            }
            get().keep(new String(CloudServer.body(ex), StandardCharsets.UTF_8));
            CloudServer.sendJson(ex, "{\"code\":0,\"msg\":\"ok\"}");
        });
    }
}
