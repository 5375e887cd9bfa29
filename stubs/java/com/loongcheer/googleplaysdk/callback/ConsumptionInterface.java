// Stand-in for the partner billing SDK's consume callback.
package com.loongcheer.googleplaysdk.callback;

public interface ConsumptionInterface {
    void successful();

    void onError(String msg);
}
