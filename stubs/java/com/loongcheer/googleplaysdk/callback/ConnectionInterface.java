// Stand-in for the partner billing SDK's service connection callback.
package com.loongcheer.googleplaysdk.callback;

public interface ConnectionInterface {
    void onConnection(int code, String message);
}
