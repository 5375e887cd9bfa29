package com.quanorix.android.game.sdk.css.open.listener;

/**
 * Results of the customer-service requests; tag tells which kind of request answered.
 */
public interface OnCustomServiceListener {
    void onSuccess(int tag, String msg);

    void onFailure(int tag, int code, String msg);

    enum FaqEvaluation {
        USEFUL, USELESS
    }

    enum ContactType {
        CELLPHONE, EMAIL, FACEBOOK, GOOGLE, TWITTER
    }

    enum TicketType {
        PAYMENT, GAME, BUG, REPORT
    }
}
