// Stand-in for the Facebook SDK's access token: the current token is null until a sign-in sets it; the device remembers who signed in, with the name their sign-in screen gave (else their id).
package com.facebook;

import java.util.LinkedHashMap;
import java.util.Map;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final String userName;

    /** A token from a sign-in, which also gives the user's name (may be empty). */
    public AccessToken(String token, String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        if (accessToken != null) {
            Map<String, String> names = Device.get().names;
            String id = accessToken.getUserId();
            if (accessToken.userName != null && !accessToken.userName.isEmpty()) {
                names.put(id, accessToken.userName);
            } else if (!names.containsKey(id)) {
                names.put(id, id);
            }
        }
    }

    /** The names of the Facebook users who signed in on this device, by id, in order. */
    static synchronized Map<String, String> seenUsers() {
        return new LinkedHashMap<>(Device.get().names);
    }

    public String getUserId() {
        return userId;
    }

    /** What this device remembers of Facebook sign-ins. */
    private static final class Device {
        private static Device instance;

        private final Map<String, String> names = new LinkedHashMap<>();

        static Device get() {
            if (instance == null) {
                instance = new Device();
            }
            return instance;
        }
    }
}
