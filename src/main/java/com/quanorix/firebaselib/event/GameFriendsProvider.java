package com.quanorix.firebaselib.event;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONArray;

/**
 * The player's friends who play the game too: the Facebook user's friends as a JSON array.
 */
public class GameFriendsProvider {

    public interface OnGameFriendsListener {
        void onFriends(String friendsJsonArray);
    }

    public static void getFriends(OnGameFriendsListener listener) {
        requestFriends("id,name,picture", listener);
    }

    public static void getFriendsNoPicture(OnGameFriendsListener listener) {
        requestFriends("id,name", listener);
    }

    /**
     * Without a Facebook login, or when the request fails, the listener hears an empty array.
     */
    private static void requestFriends(String fields, final OnGameFriendsListener listener) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            listener.onFriends(new JSONArray().toString());
            return;
        }
        GraphRequest request = GraphRequest.newMyFriendsRequest(accessToken, new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray objects, GraphResponse response) {
                listener.onFriends(objects == null ? new JSONArray().toString() : objects.toString());
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", fields);
        request.setParameters(parameters);
        request.executeAsync();
    }
}
