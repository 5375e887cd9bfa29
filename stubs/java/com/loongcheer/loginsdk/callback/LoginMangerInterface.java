// Stand-in for the partner login SDK's sign-in callback: the signed-in account as JSON, or an error.
package com.loongcheer.loginsdk.callback;

public interface LoginMangerInterface {
    void onfull(String json);

    void onError(int code, String msg);
}
