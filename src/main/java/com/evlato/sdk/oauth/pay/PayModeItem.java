package com.evlato.sdk.oauth.pay;

import org.json.JSONObject;

public class PayModeItem implements Comparable {
    public int payModeId;
    public int sort;
    JSONObject usd2twdExchange;
    JSONObject usd2hkdExchange;

    /**
     * 为排序提供依据，必须重写
     *
     * @param arg0
     * @return
     */
    @Override
    public int compareTo(Object arg0) {
        // Orders by sort descending, so a larger sort comes first. Passing anything other than a
        // PayModeItem throws ClassCastException.
        return compareSort((PayModeItem) arg0);
    }

    PayModeItem(int payModeId, int sort) {
        this.payModeId = payModeId;
        this.sort = sort;
    }

    /**
     * 默认的排序方法
     *
     * @param item
     * @return
     */
    public int compareSort(PayModeItem item) {
        int v = 0;

        // Equal sort values compare as 0, so Collections.sort keeps their server order.
        if (sort != item.sort) {
            if (sort > item.sort) v = -1;
            else v = 1;
        }

        return v;
    }
}
