/*
 * Checks that the friend list sent to the game lists the other Facebook users who signed in on
 * this device, and none before any sign-in. Each sign-in goes through the share flow's login, and
 * the list is read as a JSON array from the friendList message.
 */
package com.quanorix.firebaselib.event;

import static org.junit.Assert.assertEquals;

import com.facebook.AccessToken;

import host.HostTestBase;

import org.json.JSONArray;
import org.junit.Test;

public class GameFriendsProviderTest extends HostTestBase {

    private void signInToFacebook(String uid) throws Exception {
        // Clearing the token makes the next share start a login first.
        AccessToken.setCurrentAccessToken(null);
        run("facebookShare \"Come play\" https://example.com/game");
        // Answers the login with result code -1 and the user's uid and name, which later show up
        // as the friend's id and name.
        run("result 64206 -1 uid=" + uid + " user_name=Player_" + uid);
    }

    @Test
    public void friendsAreTheOtherFacebookUsersOfTheDeviceAndNoneWithoutLogin() throws Exception {
        assertEquals("[]", message(run("getFriendList"), "friendList"));
        signInToFacebook("fb1");
        // A lone signed-in user has no friends, so the current user is left out.
        assertEquals("[]", message(run("getFriendList"), "friendList"));
        signInToFacebook("fb2");
        signInToFacebook("fb3");
        JSONArray friends = new JSONArray(message(run("getFriendList"), "friendList"));
        // With fb3 signed in, fb1 and fb2 remain, in the order they signed in.
        assertEquals(2, friends.length());
        assertEquals("fb1", friends.getJSONObject(0).getString("id"));
        assertEquals("Player_fb1", friends.getJSONObject(0).getString("name"));
        assertEquals("fb2", friends.getJSONObject(1).getString("id"));
        // The picture URL is built from the friend's id.
        assertEquals("https://graph.facebook.com/fb1/picture",
                friends.getJSONObject(0).getJSONObject("picture").getJSONObject("data").getString("url"));
    }
}
