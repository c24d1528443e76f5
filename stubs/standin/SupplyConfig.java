// Stand-in for the config server's `yxtserver/getSpecCateAll.do` and `getArea.do`: the supply form's
// categories (with kinds and specs) and its cities (with wharves), from the data below.
package standin;

public final class SupplyConfig {

    /** Categories: [{id, name, child: [{id, name, specs: [{specName}]}]}] */
    public static final String SPEC_CATE = "["
            + "{\"id\":1,\"name\":\"鱼类\",\"child\":["
            + "{\"id\":11,\"name\":\"带鱼\",\"specs\":[{\"specName\":\"一般规格\"}]},"
            + "{\"id\":12,\"name\":\"小黄鱼\",\"specs\":[{\"specName\":\"一般规格\"}]}]},"
            + "{\"id\":2,\"name\":\"虾蟹类\",\"child\":["
            + "{\"id\":21,\"name\":\"梭子蟹\",\"specs\":[{\"specName\":\"一般规格\"}]}]}]";

    /** Cities and their wharves: [{id, name, child: [{id, name}]}] */
    public static final String AREA = "["
            + "{\"id\":3302,\"name\":\"宁波\",\"child\":[{\"id\":1,\"name\":\"石浦渔港\"},{\"id\":2,\"name\":\"沈家门\"}]},"
            + "{\"id\":3309,\"name\":\"舟山\",\"child\":[{\"id\":3,\"name\":\"嵊泗中心渔港\"}]}]";

    private SupplyConfig() {
    }

    static void register() {
        CloudServer.route("/yxtserver/getSpecCateAll.do", ex -> CloudServer.sendJson(ex, answer(SPEC_CATE)));
        CloudServer.route("/yxtserver/getArea.do", ex -> CloudServer.sendJson(ex, answer(AREA)));
    }

    private static String answer(String result) {
        return "{\"STATU\":\"success\",\"RESULT\":" + result + "}";
    }
}
