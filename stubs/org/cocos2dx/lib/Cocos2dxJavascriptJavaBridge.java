package org.cocos2dx.lib;

/**
 * Stand-in for the Cocos engine's script bridge: prints each script and keeps the last one.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static String lastScript;

    /**
     * Cocos evaluates the script; this evaluates nothing.
     */
    public static void evalString(String script) {
        System.out.println("Cocos evalString: " + script);
        lastScript = script;
    }
}
