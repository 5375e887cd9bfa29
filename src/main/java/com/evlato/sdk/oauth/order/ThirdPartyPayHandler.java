package com.evlato.sdk.oauth.order;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Verifies third-party payments (JK_PAY_TYPE 2) with the server, as InAppPayHandler does: the
 * server tells the two apart by JK_PAY_TYPE.
 */
public class ThirdPartyPayHandler extends InAppPayHandler {

    public ThirdPartyPayHandler(Context context, Gson gson) {
        super(context, gson);
    }
}
