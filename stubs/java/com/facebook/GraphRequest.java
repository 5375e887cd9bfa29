// Stand-in for the Facebook SDK's Graph API request: a user's friends who use the app are the other Facebook users seen signing in to it on this device.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread with the friends' "id" and, when the "fields" ask for them, "name" and "picture";
     * without a token (or on an error) the objects are null.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONArray friends = null;
                if (accessToken != null) {
                    List<String> fields = Arrays.asList(parameters.getString("fields", "id").split(","));
                    try {
                        friends = new JSONArray();
                        for (Map.Entry<String, String> user : AccessToken.seenUsers().entrySet()) {
                            String id = user.getKey();
                            if (id.equals(accessToken.getUserId())) {
                                continue;
                            }
                            JSONObject friend = new JSONObject().put("id", id);
                            if (fields.contains("name")) {
                                friend.put("name", user.getValue());
                            }
                            if (fields.contains("picture")) {
                                friend.put("picture", new JSONObject().put("data",
                                        new JSONObject().put("url", "https://graph.facebook.com/" + id + "/picture")));
                            }
                            friends.put(friend);
                        }
                    } catch (JSONException e) {
                        friends = null;
                    }
                }
                callback.onCompleted(friends, new GraphResponse());
            }
        });
    }
}
