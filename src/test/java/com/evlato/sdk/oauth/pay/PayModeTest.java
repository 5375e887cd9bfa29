/*
 * Exercises the pay-mode chooser. initPay loads the modes the test server holds, and a later
 * launchPay either shows one row per supported mode or, with nothing to choose, goes straight to
 * Google billing. Rows are tapped through the command runner, and results are read from game
 * messages, server orders and the opened view intent. The server's modes are saved before each
 * test and put back after it, along with the static isInitGooglePay flag, since both outlive a
 * test.
 */
package com.evlato.sdk.oauth.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evlato.sdk.Initialization;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PayModeTest extends HostTestBase {
    private static final String GOOGLE_ROW = "-- billing_google_item: (jk_google_icon_googlepay)";
    private static final String TRAVELLET_ROW = "-- billing_google_item: (jk_google_icon_travallet)";
    private List<JSONObject> shipped;

    @Before
    public void keepModes() {
        shipped = new ArrayList<>(host.server.payModes);
    }

    @After
    public void restore() {
        host.server.payModes.clear();
        host.server.payModes.addAll(shipped);
        ReflectionHelpers.setStaticField(Initialization.class, "isInitGooglePay", false);
    }

    private static JSONObject mode(int id, int sort) throws Exception {
        return new JSONObject().put("id", id).put("sort", sort);
    }

    /** Logs in and turns on the chooser with these pay modes on the server. */
    private void initPay(JSONObject... modes) throws Exception {
        host.server.payModes.clear();
        host.server.payModes.addAll(Arrays.asList(modes));
        run("showLogin");
        run("setPayListener");
        run("initPay 1 tok 1 name open");
        run("wait 3");
    }

    private List<String> buy(int cents) throws Exception {
        return run("launchPay gem_pack_small cp1 extra " + cents + " USD 1 role1 cpopen hero 0 5 0 google Gems");
    }

    private JSONObject order(String orderId) {
        return host.server.orders.get(orderId);
    }

    private String lastOrderId() {
        // This takes the last key, so it is right only if the server's orders iterate in creation
        // order.
        return new ArrayList<>(host.server.orders.keySet()).get(host.server.orders.size() - 1);
    }

    @Test
    public void chooserHasARowForGoogleAndTravelletOnlyHighestSortFirst() throws Exception {
        // Of the four modes only ids 1 and 5 get rows. Their sorts, 20 and 10, put id 1's Google
        // row first, and ids 7 and 2 are dropped despite higher sorts. Showing the chooser creates
        // no order.
        initPay(mode(5, 10), mode(7, 40), mode(1, 20), mode(2, 30));
        int orders = host.server.orders.size();
        buy(99);
        List<String> seen = run("look");
        assertEquals(Arrays.asList(GOOGLE_ROW, TRAVELLET_ROW), seen.subList(seen.size() - 2, seen.size()));
        assertEquals(orders, host.server.orders.size());
    }

    @Test
    public void googleRowBuysThroughGooglePlayAndThePurchaseIsVerified() throws Exception {
        initPay(mode(1, 20), mode(5, 10));
        buy(99);
        // Row 1 goes to Google: the order is created with product_desc google_pay, billing fails
        // while unpaid, and the chooser closes.
        JSONObject fail = new JSONObject(message(run("tap billing_google_item 1"), "payFail"));
        assertEquals("billing unavailable", fail.getString("message"));
        assertEquals("cp1", fail.getString("cp_order_id"));
        assertEquals("google_pay", order(fail.getString("order_id")).getString("product_desc"));
        assertTrue(run("look").isEmpty());

        setPaid(true);
        buy(99);
        List<String> lines = new ArrayList<>(run("tap billing_google_item 1"));
        lines.addAll(run("wait 2"));
        // Once paid, exactly one paySuccess comes, even across two more wait units.
        assertEquals(1, messages(lines, "paySuccess").size());
        JSONObject paid = order(new JSONObject(message(lines, "paySuccess")).getString("order_id"));
        assertEquals("1", paid.getString("pay_status"));
    }

    @Test
    public void travelletRowOpensThePayPageAndQueriesTheOrderLater() throws Exception {
        initPay(mode(1, 20), mode(5, 10));
        buy(99);
        List<String> lines = run("tap billing_google_item 2");
        String orderId = lastOrderId();
        // Row 2 creates the order and opens the provider's cashier page, carrying the order id,
        // the 99 amount and the currency.
        assertTrue(lines.contains("-- opened android.intent.action.VIEW https://pay.travellet.example/cashier?merOrderNo="
                + orderId + "&amount=99&currency=USD"));
        assertTrue(run("look").isEmpty());
        // Nothing comes within 14 wait units. After the order is marked paid on the server, the
        // next unit brings paySuccess.
        assertTrue(run("wait 14").isEmpty());
        // The player pays on the provider's page; the provider tells the server.
        order(orderId).put("pay_status", "1");
        assertEquals(orderId, new JSONObject(message(run("wait 1"), "paySuccess")).getString("order_id"));

        // An amount of 0 is refused by the server: payFail has code -1, the message server fail
        // and the id of the order just created, and the chooser closes.
        buy(0);
        JSONObject fail = new JSONObject(message(run("tap billing_google_item 2"), "payFail"));
        assertEquals("server fail", fail.getString("message"));
        assertEquals(-1, fail.getInt("code"));
        assertEquals(lastOrderId(), fail.getString("order_id"));
        assertTrue(run("look").isEmpty());
    }

    @Test
    public void closeButtonCancelsWithTheProductAndCpOrderIds() throws Exception {
        initPay(mode(1, 20), mode(5, 10));
        int orders = host.server.orders.size();
        buy(99);
        JSONObject cancel = new JSONObject(message(run("tap billing_google_btn_close"), "payCancel"));
        assertEquals(-1, cancel.getInt("code"));
        assertEquals("gem_pack_small", cancel.getString("iap_id"));
        assertEquals("cp1", cancel.getString("cp_order_id"));
        // Cancelling from the chooser creates no order.
        assertEquals(orders, host.server.orders.size());
        assertTrue(run("look").isEmpty());
    }

    @Test
    public void withNoModesOrOnlyGoogleThePurchaseGoesStraightToGoogle() throws Exception {
        // With no modes, and again with Google as the only mode, there is nothing to choose, so
        // launchPay goes to Google billing and no chooser stays open.
        initPay();
        assertEquals("billing unavailable", new JSONObject(message(buy(99), "payFail")).getString("message"));
        initPay(mode(1, 20));
        List<String> lines = buy(99);
        assertEquals("billing unavailable", new JSONObject(message(lines, "payFail")).getString("message"));
        assertTrue(run("look").isEmpty());
    }

    @Test
    public void itemsSortByDescendingSortAndTiesKeepTheServersOrder() {
        // The second argument is the sort, so 9 comes first, then the two 5s in their given order
        // (id 1 before id 2), then -1. Collections.sort is stable, so ties keep the server's
        // order.
        List<PayModeItem> items = new ArrayList<>(Arrays.asList(new PayModeItem(1, 5), new PayModeItem(7, -1),
                new PayModeItem(5, 9), new PayModeItem(2, 5)));
        Collections.sort(items);
        int[] ids = new int[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).payModeId;
        }
        assertEquals("[5, 1, 2, 7]", Arrays.toString(ids));
    }
}
