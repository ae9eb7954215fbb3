/*
 * Holds a single mutable global flag that switches debug output.
 */
package com.evnoro.app.core;

public class AppConfig {

    /**
     * 是否输出调试信息
     */
    public static boolean DEBUG = true;

}
