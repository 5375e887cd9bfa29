package com.quanorix.firebaselib.event;

/**
 * The player's friends who play the game too.
 */
public class GameFriendsProvider {
    private static final String TODO = "TODO: Sharing and game friends";

    public interface OnGameFriendsListener {
        void onFriends(String friendsJsonArray);
    }

    public static void getFriends(OnGameFriendsListener listener) {
        throw new UnsupportedOperationException(TODO);
    }

    public static void getFriendsNoPicture(OnGameFriendsListener listener) {
        throw new UnsupportedOperationException(TODO);
    }
}
