/*
 * Stand-in support, not part of any outside product: the stand-ins in stubs/ read their data
 * (online params, store products, a signed-in user, ...) from one settings file,
 * stubs/settings.properties, or the file that the system property "stubs.settings" names, and
 * print one line for each thing a person would see them do.
 */
package standin;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class StandIn {
    private static String loadedPath;
    private static Properties settings = new Properties();

    private StandIn() {
    }

    /** The setting's value, or def when the file has no such key. */
    public static synchronized String get(String key, String def) {
        String path = System.getProperty("stubs.settings", "stubs/settings.properties");
        if (!path.equals(loadedPath)) {
            Properties loaded = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                loaded.load(in);
            } catch (Exception e) {
                System.out.println("stand-in settings not read: " + e);
            }
            settings = loaded;
            loadedPath = path;
        }
        return settings.getProperty(key, def);
    }

    public static void print(String line) {
        System.out.println(line);
    }
}
