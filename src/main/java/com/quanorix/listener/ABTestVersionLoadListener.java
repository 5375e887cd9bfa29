package com.quanorix.listener;

public interface ABTestVersionLoadListener {
    /**
     * jsonData may be null.
     */
    void getABTestVersionCallBack(String jsonData);
}
