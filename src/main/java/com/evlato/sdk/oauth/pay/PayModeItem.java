/*
 * Holds one server pay mode's id, sort value and, for mode 2, exchange-rate objects, ordered so
 * higher sort values come first.
 */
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
     * @param other
     * @return
     */
    @Override
    public int compareTo(Object other) {
        return compareSort((PayModeItem) other);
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
        int result = 0;

        // Sort 5 against 2 gives -1, placing 5 earlier; equal values give 0.
        if (sort != item.sort) {
            if (sort > item.sort) result = -1;
            else result = 1;
        }

        return result;
    }
}
