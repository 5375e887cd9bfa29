// Stand-in for the Unity game's side: a console that starts the app and types the game's calls into it, one per line.
package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    public static void main(String[] args) {
        // key=value arguments are extras of the launcher intent (Host.start reads them).
        System.setProperty("host.launch", String.join(" ", args));
        Result result = JUnitCore.runClasses(GameConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        Host host = new Host();
        host.echo = true;
        host.start();
        System.out.println("-- MainActivity is up; type the game's calls, one per line (Ctrl-D ends)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            try {
                host.run(line);
            } catch (Exception e) {
                // On a device this would end the app; here the console goes on.
                System.out.println("-- the app threw " + e);
            }
        }
    }
}
