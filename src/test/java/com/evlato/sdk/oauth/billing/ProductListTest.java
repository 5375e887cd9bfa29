/*
 * Checks the product list sent to the game as getProductList. A plain query after login lists only
 * the two configured in-app items. With the product query listener set first, the list sent at
 * login also carries the subscription. Prices are digit strings, and type 1 marks the in-app items
 * while 2 marks the subscription.
 */
package com.evlato.sdk.oauth.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.HostTestBase;

import org.junit.Test;

public class ProductListTest extends HostTestBase {
    private static final String IN_APP =
            "{\"id\":\"gem_pack_small\",\"name\":\"Small gem pack\",\"price\":\"99\",\"type\":\"1\",\"currency\":\"USD\"},"
            + "{\"id\":\"gem_pack_large\",\"name\":\"Large gem pack\",\"price\":\"499\",\"type\":\"1\",\"currency\":\"USD\"}";

    @Test
    public void gameQueryListsTheConfiguredInAppProductsWithPricesInCents() throws Exception {
        run("showLogin");
        assertEquals("{\"productList\":[" + IN_APP + "]}", message(run("queryProductList"), "getProductList"));
    }

    @Test
    public void userCenterQueryAddsTheSubscriptionsTheStoreKnows() throws Exception {
        run("setProductQueryListener");
        assertTrue(messages(run("showLogin"), "getProductList").contains("{\"productList\":[" + IN_APP
                + ",{\"id\":\"vip_monthly\",\"name\":\"VIP monthly\",\"price\":\"299\",\"type\":\"2\",\"currency\":\"USD\"}]}"));
    }
}
