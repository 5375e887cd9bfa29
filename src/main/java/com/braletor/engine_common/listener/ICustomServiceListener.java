package com.braletor.engine_common.listener;

public interface ICustomServiceListener {
    void onSuccess(int type, String message);

    void onFailure(int type, int code, String message);

    enum FaqEvaluation {
        USEFUL, USELESS
    }

    /**
     * The names match the customer service SDK's ContactType.
     */
    enum ContactType {
        CELLPHONE, EMAIL, FACEBOOK, GOOGLE, TWITTER
    }

    /**
     * The game passes the number from getType().
     */
    enum TicketType {
        PAYMENT(1), GAME(2), BUG(3), REPORT(4);

        private final int type;

        TicketType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
