// Stand-in for the Unity game and the Android system around the app: starts MainActivity under Robolectric and plays the game's calls.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletor.activity.MainActivity;
import com.braletor.engine_common.SdkImpl.FirebaseMessagingImpl;
import com.braletor.engine_common.event.EventBus;
import com.braletor.unityCall.UnityCallImpl;
import com.google.firebase.messaging.RemoteMessage;
import com.quanorix.firebaselib.messaging.JKFirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class Host {
    /** One live activity, the controller driving it and who started it for which request code. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen caller;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> screens = new ArrayList<>();
    private final Map<Intent, Integer> requestCodes = new HashMap<>();
    /** Intents the app started that no activity of this app answers (pickers, sign-in, share, web). */
    public final List<Intent> outside = new ArrayList<>();
    private final List<String> output = new ArrayList<>();
    private int seenMessages;
    private int seenToasts;
    /** Notifications in the order they were first shown. */
    private final List<Notification> seenNotifications = new ArrayList<>();
    private boolean seenVibrating;
    private JKFirebaseMessagingService messagingService;
    private boolean started;
    public GameServer server;
    public boolean echo;

    /** Starts the server stand-in and MainActivity from the launcher intent, through its whole start. */
    public void start() throws Exception {
        Properties config = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("TrackSdkConfig.properties")) {
            config.load(in);
        }
        server = GameServer.start(config.getProperty("server_url"));
        // Android keeps the battery state as a sticky broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 80).putExtra("scale", 100));
        // The device has a gravity sensor and a gyroscope.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        synchronized (UnityPlayer.messages) {
            seenMessages = UnityPlayer.messages.size();
        }
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Extras another app may start the game with (the console's arguments, e.g. hasPushPermission=true).
        for (String pair : System.getProperty("host.launch", "").split(" ")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if ("true".equals(value) || "false".equals(value)) {
                    launcher.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value));
                } else {
                    launcher.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        // Alarms go off when their time comes, as Android's alarm service does.
        ShadowAlarmManager.setAutoSchedule(true);
        launch(launcher, null, -1);
        settle();
    }

    public MainActivity mainActivity() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).activity() instanceof MainActivity) {
                return (MainActivity) screens.get(i).activity();
            }
        }
        return null;
    }

    public Activity top() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).activity();
    }

    /** Runs one console line and returns what it printed. */
    public List<String> run(String line) throws Exception {
        output.clear();
        List<String> words = split(line);
        if (!words.isEmpty()) {
            String verb = words.get(0);
            List<String> args = words.subList(1, words.size());
            switch (verb) {
                case "tap":
                    tap(args.get(0), args.size() > 1 ? Integer.parseInt(args.get(1)) : 1);
                    break;
                case "type":
                    type(args.get(0), args.size() > 1 ? args.get(1) : "");
                    break;
                case "back":
                    back();
                    break;
                case "look":
                    look(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                            ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : topWindow());
                    break;
                case "result":
                    result(Integer.parseInt(args.get(0)), Integer.parseInt(args.get(1)), args.subList(2, args.size()));
                    break;
                case "permit":
                    permit("yes".equals(args.get(0)));
                    break;
                case "wait":
                    wait(Double.parseDouble(args.get(0)));
                    break;
                case "sensor":
                    sensor(args);
                    break;
                case "location":
                    location(args);
                    break;
                case "push":
                    push(args);
                    break;
                case "notification":
                    notification("tap".equals(args.get(0)));
                    break;
                case "event":
                    if (args.size() > 1) {
                        EventBus.getInstance().fireEvent(Integer.parseInt(args.get(0)), args.get(1));
                    } else {
                        EventBus.getInstance().fireEvent(Integer.parseInt(args.get(0)));
                    }
                    break;
                default:
                    call(verb, args);
                    break;
            }
        }
        settle();
        return new ArrayList<>(output);
    }

    // ---- the game's calls ------------------------------------------------------------------------

    private void call(String name, List<String> args) throws Exception {
        Object target;
        Class<?> type;
        if (name.startsWith("DeviceUtil.")) {
            target = null;
            type = Class.forName("com.lorrara.devicetool.DeviceUtil");
            name = name.substring("DeviceUtil.".length());
        } else if (name.startsWith("FirebaseMessagingImpl.")) {
            target = FirebaseMessagingImpl.getInstance();
            type = FirebaseMessagingImpl.class;
            name = name.substring("FirebaseMessagingImpl.".length());
        } else {
            target = UnityCallImpl.getInstance(mainActivity());
            type = UnityCallImpl.class;
        }
        Method best = null;
        Object[] bestValues = null;
        int bestScore = -1;
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            int handedIn = 0;
            for (Class<?> param : params) {
                handedIn += param == Activity.class || param.isInterface() ? 1 : 0;
            }
            if (!method.getName().equals(name) || params.length - handedIn != args.size()
                    || Modifier.isStatic(method.getModifiers()) != (target == null)) {
                continue;
            }
            Object[] values = new Object[params.length];
            int score = 0;
            try {
                Iterator<String> words = args.iterator();
                for (int i = 0; i < params.length; i++) {
                    // The game hands in its activity and its own listeners (proxies in Unity).
                    if (params[i] == Activity.class) {
                        values[i] = mainActivity();
                        continue;
                    }
                    if (params[i].isInterface()) {
                        values[i] = gameListener(params[i]);
                        continue;
                    }
                    values[i] = convert(words.next(), params[i]);
                    if (params[i] != String.class) {
                        score++;
                    }
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (score > bestScore) {
                best = method;
                bestValues = values;
                bestScore = score;
            }
        }
        if (best == null) {
            say("-- no method " + name + " taking " + args.size() + " argument(s)");
            return;
        }
        Object value;
        try {
            value = best.invoke(target, bestValues);
        } catch (java.lang.reflect.InvocationTargetException e) {
            say("-- " + name + " threw " + e.getCause());
            return;
        }
        if (best.getReturnType() != void.class) {
            if (value instanceof byte[]) {
                say("=> " + ((byte[]) value).length + " bytes");
            } else {
                say("=> " + value);
            }
        }
    }

    /** A listener of the game's: prints each call it hears as "<- Listener.method args". */
    private Object gameListener(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, values) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == values[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
            }
            StringBuilder line = new StringBuilder("<- " + type.getSimpleName() + "." + method.getName());
            for (Object value : values == null ? new Object[0] : values) {
                line.append(' ').append(value);
            }
            say(line.toString());
            return null;
        });
    }

    private static Object convert(String text, Class<?> type) {
        if (type == String.class) {
            return "null".equals(text) ? null : text;
        }
        if (type == int.class) {
            return Integer.parseInt(text);
        }
        if (type == long.class) {
            return Long.parseLong(text);
        }
        if (type == double.class) {
            return Double.parseDouble(text);
        }
        if (type == boolean.class) {
            if (!"true".equals(text) && !"false".equals(text)) {
                throw new IllegalArgumentException(text);
            }
            return Boolean.parseBoolean(text);
        }
        throw new IllegalArgumentException(type.getName());
    }

    /** Splits a line into words; double quotes keep spaces and JSON together, \" is a quote. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && quoted && i + 1 < line.length()) {
                word.append(line.charAt(++i));
            } else if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    // ---- what Android does for the user ----------------------------------------------------------

    /** The screen's window, or an overlay the app added over it. */
    private View topWindow() {
        WindowManager windowManager = (WindowManager) top().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
        return views.isEmpty() ? top().getWindow().getDecorView() : views.get(views.size() - 1);
    }

    /** The shown views with that id in the tree, in order. */
    private static void withId(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The nth shown view with that id (a row of a list) on the top dialog, overlay or screen. */
    private View findView(String idName, int nth) {
        Context context = RuntimeEnvironment.getApplication();
        int id = idName.startsWith("android:")
                ? context.getResources().getIdentifier(idName.substring(8), "id", "android")
                : context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id == 0) {
            return null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        Activity top = top();
        if (top != null) {
            WindowManager windowManager = (WindowManager) top.getSystemService(Context.WINDOW_SERVICE);
            List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews());
            for (int i = views.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                withId(views.get(i), id, found);
                if (found.size() >= nth) {
                    return found.get(nth - 1);
                }
            }
            return top.findViewById(id);
        }
        return null;
    }

    private void tap(String idName, int nth) {
        View view = findView(idName, nth);
        if (view == null || !view.isShown()) {
            say("-- nothing to tap: " + idName);
            return;
        }
        // performClick runs the click listener even when the view is disabled, since the only
        // check here is that the view is shown, whereas on a real device a touch on a disabled
        // view clicks nothing.
        view.performClick();
    }

    /**
     * Typing here replaces the whole text with one setText call and skips the input method, so no
     * key events reach the view as they would from a keyboard.
     */
    private void type(String idName, String text) {
        View view = findView(idName, 1);
        if (!(view instanceof TextView)) {
            say("-- nothing to type into: " + idName);
            return;
        }
        ((TextView) view).setText(text);
    }

    /** Prints what the player sees on the top dialog or screen: each shown text or picture after its view's id name. */
    private void look(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                look(((ViewGroup) view).getChildAt(i));
            }
            return;
        }
        String id = "";
        try {
            id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
        } catch (android.content.res.Resources.NotFoundException unnamed) {
            // a generated or hand-set id has no name
        }
        CharSequence picture = view.getContentDescription() != null ? view.getContentDescription() : backgroundPicture(view);
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String box = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            say("-- " + id + box + ((TextView) view).getText());
        } else if (picture != null) {
            say("-- " + id + "(" + picture + ")");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            say("-- " + id + "[image]");
        }
    }

    /** The name of the picture resource a view shows as its background, or null. */
    private static String backgroundPicture(View view) {
        if (!(view.getBackground() instanceof BitmapDrawable)) {
            return null;
        }
        int res = shadowOf(view.getBackground()).getCreatedFromResId();
        return res > 0 ? view.getResources().getResourceEntryName(res) : null;
    }

    private void back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
            return;
        }
        Activity top = top();
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void result(int requestCode, int resultCode, List<String> pairs) {
        Intent data = null;
        if (!pairs.isEmpty()) {
            data = new Intent();
            for (String pair : pairs) {
                int eq = pair.indexOf('=');
                String key = pair.substring(0, eq);
                String value = pair.substring(eq + 1);
                if ("data".equals(key)) {
                    data.setData(Uri.parse(value));
                } else {
                    data.putExtra(key, value);
                }
            }
        }
        shadowOf(top()).callOnActivityResult(requestCode, resultCode, data);
    }

    private void permit(boolean granted) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        if (request == null) {
            say("-- no permission was asked for");
            return;
        }
        // Every permission in the last request gets the same answer, granted or denied together,
        // while Android's dialog lets the player answer each permission group separately.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        // As Activity.dispatchRequestPermissionsResult does, so the activity may ask again.
        ReflectionHelpers.setField(Activity.class, top, "mHasCurrentPermissionsRequest", false);
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The device's gravity sensor or gyroscope reads x y z: {@code sensor gravity|gyroscope x y z}. */
    private void sensor(List<String> args) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor("gyroscope".equals(args.get(0)) ? Sensor.TYPE_GYROSCOPE : Sensor.TYPE_GRAVITY);
        float[] values = {Float.parseFloat(args.get(1)), Float.parseFloat(args.get(2)), Float.parseFloat(args.get(3))};
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build(), sensor);
    }

    /** The device gets a GPS fix: {@code location latitude longitude [accuracy in metres]}. */
    private void location(List<String> args) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(args.get(0)));
        fix.setLongitude(Double.parseDouble(args.get(1)));
        fix.setAccuracy(args.size() > 2 ? Float.parseFloat(args.get(2)) : 10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    private void wait(double seconds) throws Exception {
        long millis = (long) (seconds * 1000);
        while (millis > 0) {
            long step = Math.min(millis, 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
            millis -= step;
        }
    }

    /** Hands a Firebase message to the app's messaging service: token=… is a new token; title and body make the notification; the rest is data. */
    private void push(List<String> pairs) {
        if (messagingService == null) {
            messagingService = Robolectric.setupService(JKFirebaseMessagingService.class);
        }
        Map<String, String> data = new LinkedHashMap<>();
        String title = null;
        String body = null;
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("token".equals(key)) {
                messagingService.onNewToken(value);
                return;
            } else if ("title".equals(key)) {
                title = value;
            } else if ("body".equals(key)) {
                body = value;
            } else {
                data.put(key, value);
            }
        }
        RemoteMessage.Notification notification = title == null && body == null ? null : new RemoteMessage.Notification(title, body);
        // onMessageReceived is called even when the message has a notification part. Firebase
        // Cloud Messaging does that only while the app is in the foreground. In the background it
        // posts such a notification to the system tray itself and calls no handler.
        messagingService.onMessageReceived(new RemoteMessage("host", data, notification));
    }

    private void notification(boolean tap) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification latest = null;
        for (StatusBarNotification active : manager.getActiveNotifications()) {
            if (latest == null || seenNotifications.indexOf(active.getNotification())
                    > seenNotifications.indexOf(latest.getNotification())) {
                latest = active;
            }
        }
        if (latest == null) {
            say("-- no notification is shown");
            return;
        }
        PendingIntent intent = tap ? latest.getNotification().contentIntent : latest.getNotification().deleteIntent;
        if (!tap) {
            manager.cancel(latest.getTag(), latest.getId());
        }
        // A tap sends the content intent but never cancels the notification, even one built with
        // FLAG_AUTO_CANCEL, which Android removes when tapped. Only a dismissal, not a tap,
        // cancels it here.
        if (intent != null) {
            intent.send();
        }
    }

    // ---- letting the app work --------------------------------------------------------------------

    /** Runs the main looper, launches started activities and waits for network answers until all is quiet. */
    public void settle() throws Exception {
        int quiet = 0;
        for (int round = 0; round < 1000 && quiet < 8; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = launchStarted() | closeFinished();
            report();
            if (changed || working()) {
                quiet = 0;
                Thread.sleep(10);
            } else {
                quiet++;
                Thread.sleep(5);
            }
        }
        report();
    }

    /** True while the server or one of the app's worker pools has work in hand. */
    private boolean working() {
        if (server != null && server.busy()) {
            return true;
        }
        // A request handed to the pool may not have started yet: the checker counts it until answered.
        for (Object checker : instancesOf("com.evlato.sdk.network.NetworkChecker")) {
            Object pending = ReflectionHelpers.getField(checker, "pending");
            if (pending instanceof AtomicInteger && ((AtomicInteger) pending).get() > 0) {
                return true;
            }
        }
        for (Object owner : instancesOf("com.evlato.sdk.oauth.order.PayOrderManager")) {
            Object executor = ReflectionHelpers.getField(owner, "threadPool");
            if (executor instanceof ThreadPoolExecutor) {
                ThreadPoolExecutor pooled = (ThreadPoolExecutor) executor;
                if (pooled.getActiveCount() > 0 || !pooled.getQueue().isEmpty()) {
                    return true;
                }
            }
        }
        // A worker that was just handed a query may not count as active yet, but it runs.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().startsWith("pool-")
                    && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED || state == Thread.State.NEW)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> instancesOf(String className) {
        List<Object> found = new ArrayList<>();
        try {
            Class<?> type = Class.forName(className);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null) {
                        found.add(value);
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return found;
    }

    private boolean launchStarted() throws Exception {
        boolean changed = false;
        Intent intent;
        // A screen just launched may have started another for result already.
        while (true) {
            recordRequestCodes();
            if ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
                break;
            }
            Integer requestCode = requestCodes.remove(intent);
            launch(intent, screens.isEmpty() ? null : screens.get(screens.size() - 1), requestCode == null ? -1 : requestCode);
            changed = true;
        }
        return changed;
    }

    private void recordRequestCodes() {
        for (Screen screen : new ArrayList<>(screens)) {
            ShadowActivity.IntentForResult started;
            while ((started = shadowOf(screen.activity()).getNextStartedActivityForResult()) != null) {
                requestCodes.put(started.intent, started.requestCode);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Screen caller, int requestCode) throws Exception {
        Class<? extends Activity> type = null;
        if (intent.getComponent() != null) {
            try {
                Class<?> named = Class.forName(intent.getComponent().getClassName());
                if (Activity.class.isAssignableFrom(named)) {
                    type = (Class<? extends Activity>) named;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (type == null) {
            outside.add(intent);
            say("-- opened " + describe(intent) + (requestCode >= 0 ? " for result " + requestCode : ""));
            return;
        }
        // A second start of MainActivity goes to onNewIntent whatever launch mode its manifest
        // gives it. It is recreated only when the intent carries both CLEAR_TASK and NEW_TASK.
        // Android decides this from the launch mode as well as the flags.
        if (type == MainActivity.class && mainActivity() != null) {
            boolean clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0
                    && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
            if (!clear) {
                for (Screen screen : screens) {
                    if (screen.activity() instanceof MainActivity) {
                        screen.controller.newIntent(intent);
                    }
                }
                say("-- MainActivity got a new intent");
                return;
            }
            for (int i = screens.size() - 1; i >= 0; i--) {
                screens.get(i).controller.pause().stop().destroy();
            }
            screens.clear();
            caller = null;
        }
        // Flags and launch modes such as CLEAR_TOP or SINGLE_TOP are ignored for other activities,
        // so each start builds a new instance on top of the list, where Android might reuse or
        // clear an existing one.
        if (caller != null) {
            caller.controller.pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(new Screen(controller, caller, requestCode));
        if (started) {
            say("-- opened " + type.getSimpleName());
        }
        started = true;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            // MainActivity is skipped even while finishing, so it is never paused, stopped or
            // destroyed here and stays in the list, whereas Android destroys any activity that has
            // finished.
            if (!screen.activity().isFinishing() || screen.activity() instanceof MainActivity) {
                continue;
            }
            screens.remove(i);
            ShadowActivity shadow = shadowOf(screen.activity());
            screen.controller.pause().stop().destroy();
            say("-- closed " + screen.activity().getClass().getSimpleName());
            if (screen.caller != null && screens.contains(screen.caller)) {
                if (screen.requestCode >= 0) {
                    shadowOf(screen.caller.activity()).callOnActivityResult(screen.requestCode,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
                screen.caller.controller.restart().start().resume();
            }
            changed = true;
        }
        return changed;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(' ').append(key).append('=')
                        .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        return text.toString();
    }

    /** Prints what the app sent to the game, and toasts and notifications a player would see. */
    private void report() {
        synchronized (UnityPlayer.messages) {
            while (seenMessages < UnityPlayer.messages.size()) {
                output.add(UnityPlayer.messages.get(seenMessages++));
            }
        }
        while (seenToasts < ShadowToast.shownToastCount()) {
            say("-- toast: " + ShadowToast.getTextOfLatestToast());
            seenToasts++;
        }
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            if (!seenNotifications.contains(shown)) {
                seenNotifications.add(shown);
                say("-- notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if (shadowOf(vibrator).isVibrating() && !seenVibrating) {
            say("-- vibrating for " + shadowOf(vibrator).getMilliseconds() + " ms");
        }
        seenVibrating = shadowOf(vibrator).isVibrating();
    }

    private void say(String line) {
        output.add(line);
        if (echo) {
            System.out.println(line);
        }
    }
}
