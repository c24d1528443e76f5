/*
 * Holds a single eagerly created instance exposed through getInstance; it has no other members.
 */
package com.synero.strongim.helper;

public class InformHelper {
    private static InformHelper sInstance = new InformHelper();
    public static InformHelper getInstance() {
        if (sInstance == null) {
            sInstance = new InformHelper();
        }
        return sInstance;
    }
}
