package com.braletor.lib_billing.common;

public interface PayListener {
    void paySuccess(String msg);

    void paying(String msg);

    void payFail(String msg);

    void payCancel(String msg);

    /**
     * orderInfo is a JSON object holding the JSON strings "roleInfo" and "orderInfo".
     */
    void selectPay(String orderInfo);
}
