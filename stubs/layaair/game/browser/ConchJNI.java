package layaair.game.browser;

/**
 * Stand-in for the LayaAir engine's script bridge: prints each script and keeps the last one.
 */
public class ConchJNI {

    public static String lastScript;

    /**
     * LayaAir runs the script; this runs nothing.
     */
    public static void RunJS(String script) {
        System.out.println("LayaAir RunJS: " + script);
        lastScript = script;
    }
}
