/*
 * Drives a Robolectric session from standard input. It starts the activity named by the
 * console.activity property, then treats each non-blank line not starting with # as a lifecycle
 * command, a host event or a reflective method call. After every line it prints what the app did.
 * Calls resolve against an index of simple class names built from the compiled classes directory,
 * and arguments are bound from the line's words by parameter type. report compares the shadow
 * state with counters and maps kept in the fields, so it prints only changes since the previous
 * report. An error on one line is printed with a ! prefix and reading goes on.
 */
package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The console's session, run by Console under Robolectric: starts the activity that the system
 * property console.activity names, then reads one call or host event a line from standard input
 * and prints what comes back and what the app did. The app's packages are instrumented so that
 * `wait` moves the clock the app reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"org.cocos2dx.lua", "com.alvelix", "com.zenratra", "com.draretro"})
public class ConsoleSession {
    /** The static bridge that the engine's scripts call, per activity. */
    private static final Map<String, String> BRIDGES = Map.of("AppActivity", "org.cocos2dx.lua.pluginHelper");

    // Maps each simple class name to every full name found under the classes directory; more than
    // one entry makes findClass refuse the simple name.
    private final Map<String, List<String>> classesBySimpleName = new HashMap<>();
    // Intents already printed as started for result, keyed by identity, so that the same object
    // met again in the application's started list is skipped.
    private final Map<Object, Boolean> printedIntents = new IdentityHashMap<>();
    // Notifications active at the last report, keyed by tag:id; a key that disappears is reported
    // as cancelled, and a key whose object changed is reported again.
    private final Map<String, Notification> notifications = new HashMap<>();
    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private Application app;
    private Class<?> bridge;
    // The latest intent started with a non-negative request code; answerResult consumes it once
    // and clears it.
    private ShadowActivity.IntentForResult lastForResult;
    // How many dialogs and toasts were already printed; report prints only those past these
    // indexes.
    private int dialogsSeen;
    private int toastsSeen;
    // Tracks the controller's state so that repeated pause or resume lines don't drive the
    // controller twice.
    private boolean paused;
    // Makes the finished notice print once, even though isFinishing stays true on later reports.
    private boolean finishedReported;

    @Test
    public void session() throws Exception {
        // A null log stream keeps Robolectric's log output off standard output, which carries the
        // session's own report.
        ShadowLog.stream = null;
        // Auto-scheduling lets alarms the app sets fire by themselves as the main looper's clock
        // moves, so a wait line can trigger them.
        ShadowAlarmManager.setAutoSchedule(true);
        // Moves the Robolectric clock to the host's current time, so times the app computes start
        // from now rather than from the fixed default.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The console.classes property can override the default classes directory; indexing starts
        // with an empty package prefix.
        indexClasses(new File(System.getProperty("console.classes", "target/classes")), "");
        String name = System.getProperty("console.activity");
        app = RuntimeEnvironment.getApplication();
        // Installed before the activity is built, so lookups made during setup can already find
        // the package and its launcher.
        installPlayStore(app);
        Class<? extends Activity> activityClass = findClass(name).asSubclass(Activity.class);
        // Only activities listed in BRIDGES get static calls resolved on a bridge class when no
        // class prefix is given.
        if (BRIDGES.containsKey(name)) {
            bridge = Class.forName(BRIDGES.get(name));
        }
        System.out.println("> start " + activityClass.getName());
        // setup drives the activity through create, start, post-create, resume and visible.
        controller = Robolectric.buildActivity(activityClass).setup();
        activity = controller.get();
        // The first report shows what startup did, before any input is read.
        report();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Reading stops at end of input. InvocationTargetException is unwrapped so the printed
        // error is the one the called method threw.
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                handle(line);
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            // Runs after every line, failed or not, so side effects made before a failure still
            // appear.
            report();
        }
    }

    /** The phone that the game runs on has the Play Store: its package, with a launcher activity. */
    public static void installPlayStore(Context context) {
        // Installs a bare package and gives it an activity that answers MAIN with the LAUNCHER
        // category, so launcher lookups for com.android.vending resolve to StoreActivity.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        ComponentName launcher = new ComponentName(store.packageName, store.packageName + ".StoreActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    // The first word is the command. Any word not listed falls through to call, so a method named
    // like a command word can only be reached with a Class. prefix.
    private void handle(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String word = parts[0];
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (word) {
            case "back":
                activity.onBackPressed();
                return;
            case "pause":
                // pause and resume check the paused flag, so a second pause or resume in a row
                // does nothing.
                if (!paused) {
                    controller.pause();
                    paused = true;
                }
                return;
            case "resume":
                if (paused) {
                    controller.resume();
                    paused = false;
                }
                return;
            case "restart":
                // restart and destroy pause through the guard first, so an already paused activity
                // is not paused again; restart then stops, restarts and resumes.
                handle("pause");
                controller.stop().restart();
                handle("resume");
                return;
            case "destroy":
                handle("pause");
                controller.stop().destroy();
                return;
            case "recreate":
                // The activity is resumed through the guard first. The field is then replaced by
                // the recreated instance, so later calls and reports use the new object.
                handle("resume");
                activity = controller.recreate().get();
                return;
            case "broadcast":
                // The rest of the line is the action of a bare intent, broadcast through the
                // application.
                app.sendBroadcast(new Intent(rest));
                return;
            case "intent":
                // The rest of the line is parsed as a URI and delivered as a VIEW intent to the
                // running activity's onNewIntent.
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)));
                return;
            case "result":
                answerResult(rest);
                return;
            case "wait":
                // Seconds, fractions allowed: "wait 1.5" idles the main looper for 1500 ms,
                // running tasks and auto-scheduled alarms that fall due in that span; the cast
                // truncates, so "wait 0.0009" idles 0 ms.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
                return;
            case "click":
                List<Dialog> shown = ShadowDialog.getShownDialogs();
                // Only the most recently shown dialog is searched, for a clickable TextView whose
                // text matches the rest of the line ignoring case.
                View button = shown.isEmpty() ? null : findText(shown.get(shown.size() - 1).getWindow().getDecorView(), rest);
                if (button == null) {
                    System.out.println("! no button " + rest);
                } else {
                    button.performClick();
                }
                return;
            default:
                call(word, rest);
        }
    }

    // Answers the last activity started for result. "ok" in any case gives RESULT_OK and any other
    // first word gives RESULT_CANCELED; a second part becomes the data URI of the result intent.
    private void answerResult(String rest) {
        if (lastForResult == null) {
            System.out.println("! no activity was started for result");
            return;
        }
        String[] parts = rest.split("\\s+", 2);
        int code = parts[0].equalsIgnoreCase("ok") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Intent data = parts.length > 1 ? new Intent().setData(Uri.parse(parts[1])) : null;
        ShadowActivity.IntentForResult answered = lastForResult;
        // Cleared before delivery, so each started request is answered at most once, even if
        // receiveResult throws.
        lastForResult = null;
        shadowOf(activity).receiveResult(answered.intent, code, data);
    }

    /** `[Class.]method args…`: a static method, a singleton's method, or the activity's. */
    private void call(String target, String args) throws Exception {
        // A bare name is looked up first as a static on the bridge, then as any public method of
        // the activity's class. With a dot, the prefix names the class, and the receiver is the
        // activity if it is an instance, else what getInstance returns, else none, in which case
        // only statics qualify.
        int dot = target.lastIndexOf('.');
        List<Object[]> candidates = new ArrayList<>();
        String methodName = dot < 0 ? target : target.substring(dot + 1);
        if (dot < 0) {
            if (bridge != null) {
                addCandidates(candidates, bridge, null, methodName, true);
            }
            addCandidates(candidates, activity.getClass(), activity, methodName, false);
        } else {
            Class<?> cls = findClass(target.substring(0, dot));
            Object receiver = null;
            if (cls.isInstance(activity)) {
                receiver = activity;
            } else {
                try {
                    receiver = cls.getMethod("getInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    // static methods only
                }
            }
            addCandidates(candidates, cls, receiver, methodName, receiver == null);
        }
        if (candidates.isEmpty()) {
            System.out.println("! no method " + target);
            return;
        }
        // Candidates are tried in order and the first whose parameters bind is invoked. Bridge
        // statics therefore win over activity methods of the same name, and overloads are tried in
        // the order getMethods returns them, which Java leaves unspecified.
        for (Object[] candidate : candidates) {
            Method method = (Method) candidate[0];
            Object[] values = bind(method.getParameterTypes(), args);
            if (values != null) {
                // Lets public methods declared in non-public classes be invoked.
                method.setAccessible(true);
                // A static method is called with a null receiver even when a receiver was found.
                Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : candidate[1], values);
                // Void methods print nothing; any other method prints = and its result, null
                // included.
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("! arguments don't fit " + target);
    }

    // Collects public methods with the given name, inherited ones included, each paired with the
    // receiver; with staticOnly, instance methods are left out because there is no object to call
    // them on.
    private static void addCandidates(List<Object[]> out, Class<?> cls, Object receiver, String name, boolean staticOnly) {
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && (!staticOnly || Modifier.isStatic(method.getModifiers()))) {
                out.add(new Object[] {method, receiver});
            }
        }
    }

    /** The values for the parameters, or null when the words don't fit them. */
    private Object[] bind(Class<?>[] types, String args) {
        // String, Map and JSONObject parameters may contain spaces, and only the last such
        // parameter takes the middle of the line; earlier ones take one word each.
        int lastString = -1;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == String.class || Map.class.isAssignableFrom(types[i]) || types[i] == JSONObject.class) {
                lastString = i;
            }
        }
        // words before the last String parameter come from the front of the line, those after it
        // from the back; the last String parameter takes what is left between them
        List<String> words = new ArrayList<>(List.of(args.isEmpty() ? new String[0] : args.split("\\s+")));
        String[] given = new String[types.length];
        // Context parameters use up no word; they are filled from the activity or the application
        // further down.
        for (int i = types.length - 1; i > lastString; i--) {
            if (!Context.class.isAssignableFrom(types[i])) {
                if (words.isEmpty()) {
                    return null;
                }
                given[i] = words.remove(words.size() - 1);
            }
        }
        String rest = args;
        for (int i = 0; i < lastString; i++) {
            if (!Context.class.isAssignableFrom(types[i])) {
                String[] split = rest.split("\\s+", 2);
                // Splitting an empty rest gives a single empty piece, so an empty first piece
                // means the line has run out; the words check keeps front words from reaching
                // those already taken from the back.
                if (split[0].isEmpty() || words.isEmpty()) {
                    return null;
                }
                given[i] = split[0];
                rest = split.length > 1 ? split[1] : "";
                words.remove(0);
            }
        }
        // For (String, int) and "hello world 5", the back loop takes "5", the cut leaves "hello
        // world " and the trim gives "hello world".
        if (lastString >= 0) {
            for (int i = lastString + 1; i < types.length; i++) {
                if (given[i] != null) {
                    rest = rest.trim();
                    rest = rest.substring(0, rest.length() - given[i].length());
                }
            }
            given[lastString] = rest.trim();
        } else if (!words.isEmpty()) {
            return null;
        }
        Object[] values = new Object[types.length];
        // Any parse failure, such as a non-numeric word for an int or bad JSON, makes this
        // candidate not fit, so call moves on to the next one.
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> type = types[i];
                if (Context.class.isAssignableFrom(type)) {
                    // A Context parameter gets the activity when its type accepts the activity,
                    // otherwise the application.
                    values[i] = type.isInstance(activity) ? activity : app;
                    continue;
                }
                String word = given[i];
                if (type == String.class) {
                    values[i] = word;
                } else if (type == int.class || type == Integer.class) {
                    values[i] = Integer.parseInt(word);
                } else if (type == long.class || type == Long.class) {
                    values[i] = Long.parseLong(word);
                } else if (type == boolean.class || type == Boolean.class) {
                    if (!word.equals("true") && !word.equals("false")) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(word);
                } else if (type == JSONObject.class) {
                    values[i] = new JSONObject(word);
                } else if (Map.class.isAssignableFrom(type)) {
                    JSONObject json = new JSONObject(word);
                    Map<String, Object> map = new HashMap<>();
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        map.put(key, json.get(key));
                    }
                    values[i] = map;
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return values;
    }

    /** Runs what is due, then prints what the app did since the last report. */
    private void report() throws InterruptedException {
        // Three rounds of idling with 100 ms real sleeps between them give other threads time to
        // post work, which the final idle then runs.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forResult;
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            // A plain start uses a negative request code, so only real for-result starts are
            // printed here and become answerable.
            if (forResult.requestCode >= 0) {
                printedIntents.put(forResult.intent, true);
                lastForResult = forResult;
                System.out.println("intent (for result " + forResult.requestCode + "): " + describe(forResult.intent));
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent already printed as for-result is removed from the identity map here
            // instead of being printed a second time.
            if (printedIntents.remove(started) == null) {
                System.out.println("intent: " + describe(started));
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The loop counter is the field itself, so the position survives across reports and each
        // dialog is printed once; toasts below work the same way.
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            System.out.println("dialog: " + describe(dialogs.get(dialogsSeen)));
        }
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        reportNotifications();
        if (activity.isFinishing() && !finishedReported) {
            finishedReported = true;
            System.out.println("activity finished");
        }
    }

    // Compares active notifications with the previous report by tag:id. A new key, or a different
    // Notification object (compared by reference), is printed; a key now missing is printed as
    // cancelled; the map is then replaced by the current set.
    private void reportNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Notification> now = new HashMap<>();
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            String key = posted.getTag() + ":" + posted.getId();
            now.put(key, posted.getNotification());
            if (notifications.get(key) != posted.getNotification()) {
                System.out.println("notification " + posted.getId() + ": " + describe(posted.getNotification()));
            }
        }
        for (String key : notifications.keySet()) {
            if (!now.containsKey(key)) {
                // The id is the part of the key after its first colon; a null tag makes the key
                // "null:id".
                System.out.println("notification " + key.substring(key.indexOf(':') + 1) + " cancelled");
            }
        }
        notifications.clear();
        notifications.putAll(now);
    }

    // Prefers the standard title and text extras. When there is no title but there is a custom
    // content view, the view is inflated into a throwaway parent and its texts are joined with |.
    private String describe(Notification notification) {
        Bundle extras = notification.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null && notification.contentView != null) {
            FrameLayout parent = new FrameLayout(app);
            return "[" + String.join(" | ", texts(notification.contentView.apply(app, parent), new ArrayList<>())) + "]";
        }
        return "title=" + title + " text=" + text;
    }

    // Alert dialogs show their title, message and the labels of whichever of the three standard
    // buttons exist with non-empty text; other dialogs show the texts and loaded URLs found in
    // their window.
    private String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            List<String> buttons = new ArrayList<>();
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                if (alert.getButton(which) != null && alert.getButton(which).getText().length() > 0) {
                    buttons.add(alert.getButton(which).getText().toString());
                }
            }
            return "title=" + shadowOf(alert).getTitle() + " message=" + shadowOf(alert).getMessage() + " buttons=" + buttons;
        }
        return "title=" + shadowOf(dialog).getTitle() + " content="
                + texts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    // Searches depth-first, children in index order, and returns the first clickable TextView
    // whose text matches ignoring case, so an earlier matching label hides later ones.
    private static View findText(View view, String text) {
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().equalsIgnoreCase(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts and web pages that a view tree shows. */
    private static List<String> texts(View view, List<String> out) {
        // WebView is checked first because it is itself a ViewGroup: its last loaded URL is taken
        // and its children are not walked. Empty TextViews add nothing.
        if (view instanceof WebView) {
            out.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    // A nested Intent extra, such as a chooser's target, is described recursively in parentheses;
    // other extras print through their toString.
    private static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder("action=").append(intent.getAction());
        if (intent.getData() != null) {
            sb.append(" data=").append(intent.getData());
        }
        if (intent.getType() != null) {
            sb.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            sb.append(" target=").append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            List<String> items = new ArrayList<>();
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                items.add(key + "=" + (value instanceof Intent ? "(" + describe((Intent) value) + ")" : value));
            }
            sb.append(" extras=").append(items);
        }
        return sb.toString();
    }

    // Walks the directory recursively, building dotted package prefixes from directory names.
    // Files whose names contain $ are skipped, so only top-level classes are indexed.
    private void indexClasses(File dir, String pkg) {
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable directory; the index then stays empty
        // and only full class names resolve.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                indexClasses(file, pkg + name + ".");
            } else if (name.endsWith(".class") && !name.contains("$")) {
                String simple = name.substring(0, name.length() - ".class".length());
                classesBySimpleName.computeIfAbsent(simple, k -> new ArrayList<>()).add(pkg + simple);
            }
        }
    }

    /** A class by its full name, or by its simple name among the project's classes. */
    private Class<?> findClass(String name) throws ClassNotFoundException {
        // Any dot means a full name and skips the index entirely.
        if (name.contains(".")) {
            return Class.forName(name);
        }
        List<String> found = classesBySimpleName.get(name);
        if (found == null) {
            throw new ClassNotFoundException(name);
        }
        if (found.size() > 1) {
            throw new ClassNotFoundException(name + " is ambiguous: give one of " + found);
        }
        return Class.forName(found.get(0));
    }
}
