/*
 * Drives purchases through the host's command runner and checks several results: game messages,
 * orders kept by the test server, the server's request log, stored pending verifications and app
 * broadcasts. Tests log in and set the pay listener where needed, create orders with launchPay or
 * launchPurchase, and use setPaid to make billing fail as unavailable or succeed. The order and
 * requests helpers read host.server, and broadcast reads Robolectric's record of sent intents.
 */
package com.evlato.sdk.oauth.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.braletor.lib_billing.common.util.SPUtils;
import com.evlato.sdk.utils.ChannelConfig;
import com.loongcheer.googleplaysdk.callback.PurchasesResultInterface;
import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;

import host.HostTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PurchaseTest extends HostTestBase {

    /**
     * The channel mapping test fills these static maps, which outlive a test, so without clearing
     * them the ids, prices and names seen by later tests would change.
     */
    @After
    public void restore() {
        ChannelConfig.goodsNames.clear();
        ChannelConfig.channelIds.clear();
        ChannelConfig.channelGoodsIds.clear();
        ChannelConfig.channelPrices.clear();
    }

    /**
     * Every purchase uses cp order id cp1, amount 99 in USD and the goods name Gems as the last
     * word. Only the product id varies, and it is quoted so that buy("") still passes an empty
     * argument.
     */
    private List<String> buy(String iapId) throws Exception {
        return run("launchPay \"" + iapId + "\" cp1 extra 99 USD 1 role1 cpopen hero 0 5 0 google Gems");
    }

    private void login() throws Exception {
        run("showLogin");
        run("setPayListener");
    }

    private JSONObject order(String orderId) {
        return host.server.orders.get(orderId);
    }

    /** Requests to the path naming the order. */
    private int requests(String path, String orderId) {
        // Counts log lines that start with the path and a space and mention the order id anywhere.
        // The copy makes the loop walk a snapshot, not the live log.
        int count = 0;
        for (String line : new ArrayList<>(host.server.log)) {
            count += line.startsWith(path + " ") && line.contains(orderId) ? 1 : 0;
        }
        return count;
    }

    private static Intent broadcast(String action) {
        // The match is overwritten on each hit, so this returns the last broadcast with that
        // action, or null when none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            found = action.equals(intent.getAction()) ? intent : found;
        }
        return found;
    }

    @Test
    public void unpaidBillingFailsAndPaidPurchaseIsVerifiedConsumedAndBroadcast() throws Exception {
        login();
        // While billing is unpaid, the server order still exists, with pay_status 0 and the game's
        // cp order id and amount, before billing fails with code 3.
        JSONObject fail = new JSONObject(message(buy("gem_pack_small"), "payFail"));
        assertEquals(3, fail.getInt("code"));
        assertEquals("billing unavailable", fail.getString("message"));
        JSONObject created = order(fail.getString("order_id"));
        assertEquals("0", created.getString("pay_status"));
        assertEquals("cp1", created.getString("cp_order_id"));
        assertEquals(99, created.getInt("real_currency_amount"));

        setPaid(true);
        JSONObject success = new JSONObject(message(buy("gem_pack_small"), "paySuccess"));
        assertEquals("gem_pack_small", success.getString("iap_id"));
        assertEquals("1", order(success.getString("order_id")).getString("pay_status"));
        final List<Purchase> owned = new ArrayList<>();
        // An empty owned list right after the call shows the paid item was consumed; the assertion
        // needs the callback to run before queryPurchasesList returns.
        GooglePlayUtils.queryPurchasesList(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> list) {
                owned.addAll(list);
            }

            @Override
            public void onError(String s) {
            }
        });
        assertTrue(owned.isEmpty());
        Intent purchase = broadcast("com.bradedex.action.purchase");
        assertEquals("gem_pack_small", purchase.getStringExtra("content_id"));
        assertEquals("USD", purchase.getStringExtra("currency"));
        assertEquals(99, purchase.getIntExtra("currency_amount", 0));
    }

    @Test
    public void everyFormReachesTheOrderFlowAfterLoginAndFakeChargeAnswersAtOnce() throws Exception {
        int orders = host.server.orders.size();
        // Without a login the purchase brings up the login first and creates no order, as the
        // unchanged count shows.
        assertNotNull(message(buy("gem_pack_small"), "loginSuccess"));
        assertEquals(orders, host.server.orders.size());
        run("setPayListener");
        // Four argument shapes, each with its own cp order id as the third word, which the loop
        // matches against the order created for it.
        String[] forms = {
                "launchPay gem_pack_large cp2 extra 499 USD 1 role1 cpopen hero 5 0 google",
                "launchPay gem_pack_large cp3 extra 499 USD 1 role1 cpopen hero 0 5 0 Gems",
                "launchPurchase gem_pack_large cp4 extra 499 USD 1 role1 cpopen hero 0 5 0 google Gems",
                "launchPurchase gem_pack_large cp5 extra 499 USD 1 role1 cpopen hero 0 5 0 Gems"};
        for (String form : forms) {
            JSONObject fail = new JSONObject(message(run(form), "payFail"));
            assertEquals(form.split(" ")[2], order(fail.getString("order_id")).getString("cp_order_id"));
        }
        // With fake charge on, paySuccess comes at once, and its order id is no smaller than the
        // clock reading taken just before. The order count shows the four forms added orders and
        // the fake charge added none.
        setConfig("is_open_fake_charge", "1");
        long before = System.currentTimeMillis();
        JSONObject fake = new JSONObject(message(buy("gem_pack_small"), "paySuccess"));
        assertEquals("gem_pack_small", fake.getString("iap_id"));
        assertTrue(fake.getLong("order_id") >= before);
        assertEquals(orders + 4, host.server.orders.size());
    }

    @Test
    public void queryOrderReportsPayingUntilPaidAndAnEarlierOrderCanBePaid() throws Exception {
        login();
        String orderId = new JSONObject(message(buy("gem_pack_small"), "payFail")).getString("order_id");
        JSONObject paying = new JSONObject(message(run("queryOrder " + orderId), "paying"));
        assertEquals(orderId, paying.getString("order_id"));
        setPaid(true);
        JSONObject paid = new JSONObject(message(run("launchPurchase " + orderId), "paySuccess"));
        assertEquals(orderId, paid.getString("order_id"));
        // Ten wait units later, a further paySuccess arrives carrying the server's pay_status 1.
        // Paying the same order again is then refused.
        assertEquals("1", new JSONObject(message(run("wait 10"), "paySuccess")).getString("pay_status"));
        JSONObject again = new JSONObject(message(run("launchPurchase " + orderId), "payFail"));
        assertEquals("order already paid", again.getString("message"));
    }

    @Test
    public void keptVerificationsAreResentAtTheNextLoginOfTheirPlayerOnly() throws Exception {
        login();
        setPaid(true);
        String orderId = new JSONObject(message(buy("gem_pack_small"), "paySuccess")).getString("order_id");
        // The paid purchase's verification record is the first entry of the JSON array stored
        // under loong_pay_verify_data.
        String record = new JSONArray(SPUtils.getSpString(host.mainActivity(), "loong_pay_verify_data"))
                .getJSONObject(0).toString();
        run("logout");
        int verifies = requests("/v1/order/verify", orderId);
        // quote makes the record one command argument, and the replace turns escaped slashes back
        // so the record text arrives unchanged. While logged out no verify request goes out, so
        // the count stays.
        run("commonPayVerify " + JSONObject.quote(record).replace("\\/", "/"));
        assertEquals(verifies, requests("/v1/order/verify", orderId));
        run("showLogin 2");
        // The verification kept while logged out goes with the next login: another player's order.
        JSONObject refused = new JSONObject(message(run("result 9001 -1 uid=bob"), "payFail"));
        // The other player gets code 1301, and the record stays stored as the one entry.
        assertEquals(1301, refused.getInt("code"));
        assertEquals(1, new JSONArray(SPUtils.getSpString(host.mainActivity(), "loong_pay_verify_data")).length());
        // Logging the first player in again sends the kept record and answers paySuccess for the
        // original order, which empties the store.
        JSONObject replayed = new JSONObject(message(run("showLogin"), "paySuccess"));
        assertEquals(orderId, replayed.getString("order_id"));
        assertEquals(0, new JSONArray(SPUtils.getSpString(host.mainActivity(), "loong_pay_verify_data")).length());
    }

    @Test
    public void subscriptionListHoldsThePlayersPaidSubscriptions() throws Exception {
        login();
        // Event 1202 answers getSubscriptionList; before any purchase it is an empty JSON array.
        assertEquals("[]", message(run("event 1202"), "getSubscriptionList"));
        setPaid(true);
        String orderId = new JSONObject(message(buy("vip_monthly"), "paySuccess")).getString("order_id");
        buy("gem_pack_small");
        JSONArray list = new JSONArray(message(run("event 1202"), "getSubscriptionList"));
        assertEquals(1, list.length());
        assertEquals("vip_monthly", list.getJSONObject(0).getString("iap_id"));
        assertEquals(orderId, list.getJSONObject(0).getString("order_id"));
        assertEquals(2, order(orderId).getInt("product_type"));
    }

    @Test
    public void channelMappingSwapsIdPriceAndNameOnlyWhereConfigured() throws Exception {
        login();
        ChannelConfig.channelIds.add("7");
        ChannelConfig.goodsNames.put("ch_gems", "Channel gems");
        ChannelConfig.channelGoodsIds.put("gem_pack_small", "ch_gems");
        ChannelConfig.channelPrices.put("ch_gems", "5");
        // Because x is not a number, gem_pack_large keeps its own id and the price 1 from the
        // launchPay line. gem_pack_small maps to ch_gems, priced 5 and named Channel gems.
        ChannelConfig.channelPrices.put("gem_pack_large", "x");
        // Messages heard under 1106 carry each order's goods_name in order: index 0 belongs to the
        // mapped buy, and index 1 to the unmapped one, which keeps Gems.
        List<String> created = listen(1106);
        JSONObject mapped = order(new JSONObject(message(buy("gem_pack_small"), "payFail")).getString("order_id"));
        assertEquals("ch_gems", mapped.getString("iap_id"));
        assertEquals(5, mapped.getInt("price"));
        assertEquals("Channel gems", new JSONObject(created.get(0)).getString("goods_name"));
        JSONObject unmapped = order(new JSONObject(message(buy("gem_pack_large"), "payFail")).getString("order_id"));
        assertEquals("gem_pack_large", unmapped.getString("iap_id"));
        assertEquals(1, unmapped.getInt("price"));
        assertEquals("Gems", new JSONObject(created.get(1)).getString("goods_name"));
    }

    @Test
    public void createOrderErrorsReachTheGameAsPayFail() throws Exception {
        run("setPayListener");
        JSONObject loggedOut = new JSONObject(message(
                run("launchPurchase gem_pack_small cp1 extra 99 USD 1 role1 cpopen hero 0 5 0 Gems"), "payFail"));
        assertEquals(1203, loggedOut.getInt("code"));
        login();
        assertEquals(1300, new JSONObject(message(buy(""), "payFail")).getInt("code"));
        List<String> failed = listen(1109);
        // Nothing accepts connections on port 1 here, so order creation fails with a payFail, and
        // the message heard under 1109 mentions the connect failure.
        setConfig("server_url", "http://127.0.0.1:1");
        assertNotNull(message(buy("gem_pack_small"), "payFail"));
        assertTrue(failed.get(0), failed.get(0).toLowerCase().contains("connect"));
    }

    @Test
    public void pendingOrderIsQueriedFiveTimesMoreThenFailsWithItsBroadcast() throws Exception {
        login();
        String orderId = new JSONObject(message(buy("gem_pack_small"), "payFail")).getString("order_id");
        // queryOrder answers paying at once and then keeps querying. After 149 more wait units no
        // fail has come; the 150th brings the sixth paying and fail -10005. Six paying messages
        // match six query requests.
        List<String> lines = new ArrayList<>(run("queryOrder " + orderId));
        lines.addAll(run("wait 149"));
        assertNull(message(lines, "payFail"));
        lines.addAll(run("wait 1"));
        assertEquals(6, messages(lines, "paying").size());
        JSONObject fail = new JSONObject(message(lines, "payFail"));
        assertEquals(-10005, fail.getInt("code"));
        assertEquals(6, requests("/v1/order/query", orderId));
        // The failed pending order sends only the purchasefail broadcast, with the product id, and
        // no further message follows.
        assertNull(broadcast("com.bradedex.action.purchase"));
        assertEquals("gem_pack_small", broadcast("com.bradedex.action.purchasefail").getStringExtra("content_id"));
        assertTrue(run("wait 60").isEmpty());
    }
}
