/*
 * Action identifiers whose values equal their constant names.
 */
package com.synero.strongim.config;

public class ActionConfig {
    public static final String ACTION_SEA_MESSAGE_HAS_READ = "ACTION_SEA_MESSAGE_HAS_READ";//环海通读取了消息
    public static final String ACTION_SEA_NEW_MESSAGE = "ACTION_SEA_NEW_MESSAGE";
}
