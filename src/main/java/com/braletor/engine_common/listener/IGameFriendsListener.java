/*
 * Callback that receives the game's friends as one JSON array string.
 */
package com.braletor.engine_common.listener;

public interface IGameFriendsListener {
    void onFriends(String friendsJsonArray);
}
