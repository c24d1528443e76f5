// Stand-in cloud: LeanCloud's stored objects (class name -> objects as field maps). Nothing is seeded.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LeanCloudStore {

    private static LeanCloudStore instance;

    private final Cloud cloud;
    private final Map<String, List<Map<String, Object>>> classes = new HashMap<>();

    private LeanCloudStore(Cloud cloud) {
        this.cloud = cloud;
    }

    /** The store of the current cloud (an empty one after Cloud.reset()). */
    public static synchronized LeanCloudStore get() {
        Cloud cloud = Cloud.get();
        if (instance == null || instance.cloud != cloud) {
            instance = new LeanCloudStore(cloud);
        }
        return instance;
    }

    /** Copies of the objects whose fields equal the given values, by orderDescending's value (highest first) if given. */
    public synchronized List<Map<String, Object>> find(String className, Map<String, Object> equal, final String orderDescending) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> list = classes.get(className);
        if (list != null) {
            for (Map<String, Object> o : list) {
                boolean match = true;
                for (Map.Entry<String, Object> e : equal.entrySet()) {
                    match &= e.getValue() == null ? o.get(e.getKey()) == null : e.getValue().equals(o.get(e.getKey()));
                }
                if (match) {
                    found.add(new LinkedHashMap<>(o));
                }
            }
        }
        if (orderDescending != null) {
            Collections.sort(found, (a, b) -> compare(b.get(orderDescending), a.get(orderDescending)));
        }
        return found;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }
}
