/*
 * Stand-in for the invitation (task) service behind the game's deep links, not rebuilt here: a
 * store in a local folder, the setting tasks.dir (target/stand-in/tasks by default), one JSON
 * file per task ({"task_id", "sender_id", "users": [the ids of those who answered]}) under its
 * sender, and cdkeys.json with the consumed state of each gift key. The keys the service knows
 * are the setting tasks.cdkeys, comma-separated.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class TaskService {
    private TaskService() {
    }

    /** Opens the sender's task, keeping its answers when it is already open. */
    public static synchronized void register(String senderId, String taskId) {
        if (get(senderId, taskId) == null) {
            JSONObject task = new JSONObject();
            try {
                task.put("task_id", taskId).put("sender_id", senderId).put("users", new JSONArray());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            write(taskFile(senderId, taskId), task);
        }
        StandIn.print("task service: task " + taskId + " of " + senderId + " open");
    }

    /** The sender's task, null when there is none. */
    public static synchronized JSONObject get(String senderId, String taskId) {
        return read(taskFile(senderId, taskId));
    }

    /** Records userId as answering the sender's task: false when no such task or already answered. */
    public static synchronized boolean answer(String senderId, String taskId, String userId) {
        JSONObject task = get(senderId, taskId);
        boolean done = task != null;
        for (int i = 0; done && i < task.optJSONArray("users").length(); i++) {
            done = !userId.equals(task.optJSONArray("users").optString(i));
        }
        if (done) {
            task.optJSONArray("users").put(userId);
            write(taskFile(senderId, taskId), task);
        }
        StandIn.print("task service: " + userId + " answers task " + taskId + " of " + senderId + ": " + done);
        return done;
    }

    /** Sets a known gift key's consumed state: false when the key is unknown or already so. */
    public static synchronized boolean setCDKeyConsumed(String key, boolean consumed) {
        File file = new File(dir(), "cdkeys.json");
        JSONObject states = read(file);
        if (states == null) {
            states = new JSONObject();
        }
        boolean known = Arrays.asList(StandIn.get("tasks.cdkeys", "").split(",")).contains(key);
        boolean done = known && states.optBoolean(key, false) != consumed;
        if (done) {
            try {
                states.put(key, consumed);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            write(file, states);
        }
        StandIn.print("task service: gift key " + key + (consumed ? " consumed: " : " released: ") + done);
        return done;
    }

    private static File dir() {
        return new File(StandIn.get("tasks.dir", "target/stand-in/tasks"));
    }

    private static File taskFile(String senderId, String taskId) {
        try {
            return new File(new File(dir(), URLEncoder.encode(senderId, "UTF-8")),
                    URLEncoder.encode(taskId, "UTF-8") + ".json");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject read(File file) {
        try {
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            StandIn.print("task service: " + file + " not read: " + e);
            return null;
        }
    }

    private static void write(File file, JSONObject json) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            StandIn.print("task service: " + file + " not written: " + e);
        }
    }
}
