package host;

import com.braletor.engine_common.event.EventBus;
import com.braletor.engine_common.event.EventListener;
import com.braletor.engine_common.utils.SdkConfig;
import com.braletor.utils.TrackSdkConfig;
import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Starts the app as the console does, after clearing the singletons an earlier test left behind
 * (Robolectric keeps static state between tests of one run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
    protected Host host;

    @Before
    public void startApp() throws Exception {
        resetSingletons();
        setPaid(false);
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
        host = new Host();
        host.start();
    }

    protected List<String> run(String line) throws Exception {
        return host.run(line);
    }

    /** The payload of the first message sent to the game's method in these lines, or null. */
    protected static String message(List<String> lines, String method) {
        for (String line : lines) {
            if (line.startsWith("JKSdk." + method + " ")) {
                return line.substring(("JKSdk." + method + " ").length());
            }
        }
        return null;
    }

    /** Every message sent to the game's method in these lines. */
    protected static List<String> messages(List<String> lines, String method) {
        List<String> found = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("JKSdk." + method + " ")) {
                found.add(line.substring(("JKSdk." + method + " ").length()));
            }
        }
        return found;
    }

    /** Payloads of an EventBus id from now on. */
    protected static List<String> listen(int id) {
        final List<String> seen = new ArrayList<>();
        EventBus.getInstance().addListener(id, new EventListener() {
            @Override
            public void onEvent(int eventId, Object obj) {
                seen.add(String.valueOf(obj));
            }
        });
        return seen;
    }

    /** Lets the billing stand-in's purchases go through (true) or answers billing unavailable (false). */
    protected static void setPaid(boolean paid) {
        ReflectionHelpers.setStaticField(GooglePlayUtils.class, "paid", paid);
    }

    /** Sets a TrackSdkConfig key for this test (null removes it), as if the shipped config had it so. */
    protected static void setConfig(String key, String value) {
        Properties properties = ReflectionHelpers.getField(TrackSdkConfig.getInstance(), "properties");
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    /** Sets an SdkConfig key for this test, as if the shipped config had it. */
    protected static void setSdkConfig(String key, String value) {
        ((Properties) ReflectionHelpers.getField(SdkConfig.getInstance(), "properties")).setProperty(key, value);
    }

    /** Drops the class's singleton, as a new start of the app would. */
    protected static void dropSingleton(Class<?> type) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    private static void resetSingletons() throws Exception {
        File root = new File("target/classes");
        List<String> names = new ArrayList<>();
        collect(root, root, names);
        for (String name : names) {
            Class<?> type;
            try {
                type = Class.forName(name, false, HostTestBase.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            dropSingleton(type);
        }
    }

    private static void collect(File root, File dir, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(root, file, names);
            } else if (file.getName().endsWith(".class") && !file.getName().equals("R.class")
                    && !file.getName().startsWith("R$")) {
                String path = root.toURI().relativize(file.toURI()).getPath();
                names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            }
        }
    }
}
