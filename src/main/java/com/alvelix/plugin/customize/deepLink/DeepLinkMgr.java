package com.alvelix.plugin.customize.deepLink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alvelix.plugin.customize.account.AccountMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import standin.TaskService;

/**
 * Invitations by link. A shared link carries task_id, sender_id and variable in its query; the
 * link that opens the app is handed to the game as event 5632. Tasks (an invitation and those
 * who answered it) are kept by the task service under their sender.
 */
public class DeepLinkMgr {
    static private DeepLinkMgr instance;

    public static DeepLinkMgr getInstance() {
        if (instance == null) {
            instance = new DeepLinkMgr();
        }
        return instance;
    }

    public void onCreate(Activity activity) {
        readLink(activity.getIntent());
    }

    public void onNewIntent(Intent intent) {
        readLink(intent);
    }

    /**
     * Opens the task for this player and shares text with a link to url; "false" when url is
     * empty.
     */
    public String share(Activity activity, String url, String taskId, String text, String variable) {
        if (TextUtils.isEmpty(url)) {
            return "false";
        }
        if (!TextUtils.isEmpty(taskId)) {
            TaskService.register(AccountMgr.getInstance().getUserId(), taskId);
        }
        String link = makeLink(url, taskId, variable);
        if (TextUtils.isEmpty(text)) {
            Utility.shareInternal(activity, link, null, null);
        } else {
            Utility.shareInternal(activity, text, null, link);
        }
        return "true";
    }

    public String shareSession(Activity activity, String url, String variable) {
        return share(activity, url, "", "", variable);
    }

    /** Event 5635: the ids of those who answered this player's task, a JSON array; "false" when none such. */
    public void getTaskCPTUser(String taskId) {
        JSONObject task = TaskService.get(AccountMgr.getInstance().getUserId(), taskId);
        EventSystem.getInstance().onReceiveEvent(5635, task == null ? "false" : task.optJSONArray("users").toString());
    }

    /** Event 5636: this player's task as JSON; "false" when none such. */
    public void getTaskInfo(String taskId) {
        JSONObject task = TaskService.get(AccountMgr.getInstance().getUserId(), taskId);
        EventSystem.getInstance().onReceiveEvent(5636, task == null ? "false" : task.toString());
    }

    /** Event 5637: whether this player was recorded as answering the sender's task. */
    public void updateTask(String taskId, String senderId) {
        boolean done = TaskService.answer(senderId, taskId, AccountMgr.getInstance().getUserId());
        EventSystem.getInstance().onReceiveEvent(5637, done ? "true" : "false");
    }

    /** Event 5638: whether the gift key was marked consumed ("true") or unused (otherwise). */
    public void updateCDKeyStatus(String key, String isConsume) {
        boolean done = TaskService.setCDKeyConsumed(key, "true".equals(isConsume));
        EventSystem.getInstance().onReceiveEvent(5638, done ? "true" : "false");
    }

    private String makeLink(String url, String taskId, String variable) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(taskId)) {
            builder.appendQueryParameter("task_id", taskId);
        }
        builder.appendQueryParameter("sender_id", AccountMgr.getInstance().getUserId());
        if (!TextUtils.isEmpty(variable)) {
            builder.appendQueryParameter("variable", variable);
        }
        return builder.build().toString();
    }

    /** Event 5632 with the query of the link that opened the app, as JSON. */
    private void readLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || data.isOpaque() || data.getQueryParameterNames().isEmpty()) {
            return;
        }
        JSONObject query = new JSONObject();
        try {
            for (String name : data.getQueryParameterNames()) {
                query.put(name, data.getQueryParameter(name));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventSystem.getInstance().onReceiveEvent(5632, query.toString());
    }
}
