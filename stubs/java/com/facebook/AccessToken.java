// Stand-in for the Facebook SDK's access token: the current token is null until a sign-in sets it; the device remembers who signed in.
package com.facebook;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String userId;

    public AccessToken(String token, String userId) {
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        if (accessToken != null) {
            Device.get().userIds.add(accessToken.getUserId());
        }
    }

    /** The ids of the Facebook users who signed in on this device, in order. */
    static synchronized List<String> seenUserIds() {
        return new ArrayList<>(Device.get().userIds);
    }

    public String getUserId() {
        return userId;
    }

    /** What this device remembers of Facebook sign-ins. */
    private static final class Device {
        private static Device instance;

        private final Set<String> userIds = new LinkedHashSet<>();

        static Device get() {
            if (instance == null) {
                instance = new Device();
            }
            return instance;
        }
    }
}
