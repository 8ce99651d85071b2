/*
 * Stand-in for a cloud-save service (the player's saved values kept online by user id), not
 * rebuilt here: one JSON file per user in a local folder, the setting cloudsave.dir
 * (target/stand-in/cloud-save by default). Another device's save is a write to the same file.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

public final class CloudSave {
    private CloudSave() {
    }

    /** The values saved for the user, {} when none. */
    public static synchronized JSONObject load(String userId) {
        JSONObject values = read(userId);
        StandIn.print("cloud save: loaded " + values.length() + " values of user " + userId);
        return values;
    }

    private static JSONObject read(String userId) {
        JSONObject values = new JSONObject();
        File file = file(userId);
        try {
            if (file.exists()) {
                values = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            StandIn.print("cloud save: " + file + " not read: " + e);
        }
        return values;
    }

    /** Saves the values' keys for the user, over what was saved under them. */
    public static synchronized void save(String userId, JSONObject values) {
        JSONObject saved = read(userId);
        File file = file(userId);
        try {
            for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                String key = keys.next();
                saved.put(key, values.get(key));
            }
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
            StandIn.print("cloud save: saved " + values.length() + " values of user " + userId);
        } catch (Exception e) {
            StandIn.print("cloud save: " + file + " not written: " + e);
        }
    }

    private static File file(String userId) {
        try {
            return new File(StandIn.get("cloudsave.dir", "target/stand-in/cloud-save"),
                    URLEncoder.encode(userId, "UTF-8") + ".json");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
