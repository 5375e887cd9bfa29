// Stand-in for the partner login SDK's token callback: the current user's id token, or an error.
package com.loongcheer.loginsdk.callback;

public interface UserTokenInterface {
    void onfull(String token);

    void onError(String err);
}
