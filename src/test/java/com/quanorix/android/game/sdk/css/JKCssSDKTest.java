/*
 * Runs the customer service commands for a logged-in player and reads each answer from
 * csListenerSuccess or csListenerFailure. Their type field tags the call, from 1 for FAQ types to
 * 10 for deleting an album file. Tickets land in the test server's ticket list, and picked images
 * come from temp PNG files written by png(). Some tests drop the JKCssSDK or CssImpl singleton and
 * change config, so the next calls see the new app key or switch.
 */
package com.quanorix.android.game.sdk.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.braletor.engine_common.SdkImpl.CssImpl;
import com.braletor.utils.SpUtils;
import com.quanorix.android.game.sdk.css.mvp.ticketdetails.TicketDetailsActivity;

import host.HostTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

public class JKCssSDKTest extends HostTestBase {

    /** Logs in, configures the player and listens, as the game does. */
    private void player() throws Exception {
        run("showLogin");
        run("setConfig r1 Hero 3");
        run("addCustomServiceListener");
    }

    private JSONObject success(String line, int tag) throws Exception {
        JSONObject json = new JSONObject(message(run(line), "csListenerSuccess"));
        // Every answer must carry the tag of the call that produced it.
        assertEquals(tag, json.getInt("type"));
        return json;
    }

    private JSONObject failure(String line) throws Exception {
        return new JSONObject(message(run(line), "csListenerFailure"));
    }

    public static File png() throws Exception {
        File file = File.createTempFile("shot", ".png");
        // A 4 by 4 RGB image, just enough to be a valid PNG file.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void serviceCallsAnswerTheServersDataUnderTheirTag() throws Exception {
        player();
        assertEquals("Payment", success("getFaqTypeList", 1).getJSONArray("list").getJSONObject(1).getString("name"));
        assertEquals(2, success("faqSearchById 2 1 10", 2).getInt("total"));
        assertEquals(5, success("faqSearchByContent MERGE 1 10", 3).getJSONArray("list").getJSONObject(0).getInt("id"));
        assertEquals(1, success("faqEvaluate 5 USEFUL", 4).getInt("useful"));
        // The evaluation word matches in any case. A useless vote replaces the earlier useful one,
        // so 1 useful becomes 0 useful and 1 useless.
        JSONObject vote = success("faqEvaluate 5 useless", 4);
        assertEquals(0, vote.getInt("useful"));
        assertEquals(1, vote.getInt("useless"));

        int id = success("createTicket 1 \"Gems missing\" email me@example.com", 5).getInt("ticket_id");
        JSONObject ticket = success("getTicketList 1 1", 6).getJSONArray("list").getJSONObject(0);
        assertEquals(id, ticket.getInt("ticket_id"));
        // Codes are stored by name: ticket type 1 as PAYMENT and the email contact as EMAIL, with
        // the role name from setConfig.
        assertEquals("PAYMENT", ticket.getString("ticket_type"));
        assertEquals("EMAIL", ticket.getString("contact_type"));
        assertEquals("Hero", ticket.getString("role_name"));
        success("ticketReply " + id + " \"Order 42\"", 8);
        // Page 1 holds the latest messages, oldest first: the service's receipt, then the reply.
        JSONObject page = success("getTicketMsgList " + id + " 1 2", 7);
        assertEquals("cs", page.getJSONArray("list").getJSONObject(0).getString("sender"));
        assertEquals("Order 42", page.getJSONArray("list").getJSONObject(1).getString("content"));
        // Replying to a ticket id that doesn't exist fails with 1313.
        assertEquals(1313, failure("ticketReply 999 hi").getInt("code"));

        run("openAlbum");
        // A picked image comes back as a path that deleteAlbumWithFile removes. The same call on a
        // file elsewhere fails with -3 and leaves the file.
        String path = success("result 7001 -1 data=file://" + png(), 9).getString("path");
        assertTrue(new File(path).isFile());
        assertEquals(path, success("deleteAlbumWithFile " + path, 10).getString("path"));
        assertFalse(new File(path).exists());
        File outside = png();
        assertEquals(-3, failure("deleteAlbumWithFile " + outside).getInt("code"));
        assertTrue(outside.exists());
        run("openAlbum");
        // Result code 0 means the album was cancelled, so a failure tagged 9 comes back.
        assertEquals(9, failure("result 7001 0").getInt("type"));
    }

    @Test
    public void withoutAppKeyOrPlayerTheCallsFailAndWithCssOffNothingHappens() throws Exception {
        // The start's configuration has no token: the server doesn't know the player.
        run("showLogin");
        run("addCustomServiceListener");
        assertEquals(1203, failure("getTicketList 1 10").getInt("code"));

        dropSingleton(JKCssSDK.class);
        setConfig("app_key", "");
        run("setConfig r1 Hero 3");
        run("addCustomServiceListener");
        JSONObject refused = failure("getFaqTypeList");
        assertEquals(1, refused.getInt("type"));
        // With an empty app key, each call fails under its own tag with CODE_NOT_CONFIGURED, and
        // the screen does not open.
        assertEquals(JKCssSDK.CODE_NOT_CONFIGURED, refused.getInt("code"));
        assertTrue(run("openCustomService").isEmpty());

        setSdkConfig("open_css", "1");
        dropSingleton(CssImpl.class);
        setConfig("app_key", "k");
        run("setConfig r1 Hero 3");
        run("addCustomServiceListener");
        // With open_css set to 1 and a fresh CssImpl, neither the calls nor the screen answer
        // anything.
        assertTrue(run("getFaqTypeList").isEmpty());
        assertTrue(run("openCustomService").isEmpty());
    }

    @Test
    public void theTicketScreenShowsTheLatestTicketAndSendsRepliesWithImages() throws Exception {
        player();
        run("createTicket 2 \"Old one\" none \"\"");
        run("createTicket 3 \"It crashes\" none \"\"");
        List<String> opened = run("openCustomService");
        assertTrue(opened.contains("-- opened TicketDetailsActivity"));
        TicketDetailsActivity screen = (TicketDetailsActivity) host.top();
        ListView list = screen.findViewById(R.id.jk_css_lv_ticket_details);
        // The screen opens on the newer ticket, and its list holds two entries for it.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(run("look").contains("-- jk_css_tv_ticket_details_content_user: It crashes"));

        assertTrue(run("tap jk_css_btn_send").contains("-- toast: Please describe your problem before sending."));
        run("tap jk_css_btn_add_image");
        run("result 7001 -1 data=file://" + png());
        assertTrue(screen.findViewById(R.id.jk_css_iv_reply_image).isShown());
        run("tap jk_css_iv_reply_image");
        // Tapping the preview opens a dialog, whose positive button keeps the image.
        run("tap android:button1");
        assertEquals(1, screen.getImageList().size());
        run("type jk_css_et_reply \"See the picture\"");
        run("tap jk_css_btn_send");
        // Sending adds two more entries, the reply and its image, and the server ticket's fourth
        // message is an image.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("img", host.server.tickets.get(host.server.tickets.size() - 1).messages.get(3).getString("msg_type"));
        assertFalse(screen.findViewById(R.id.jk_css_iv_reply_image).isShown());
        // After sending, the preview hides and the input is cleared.
        assertEquals("", ((TextView) screen.findViewById(R.id.jk_css_et_reply)).getText().toString());

        // Removing the picked image in the preview sends the reply without it.
        run("tap jk_css_btn_add_image");
        run("result 7001 -1 data=file://" + png());
        run("tap jk_css_iv_reply_image");
        // The dialog's negative button removes the picked image.
        run("tap android:button2");
        assertTrue(screen.getImageList().isEmpty());
    }

    @Test
    public void setLanguageKeepsTheChoiceAndTheScreenFollowsIt() throws Exception {
        player();
        run("createTicket 2 \"Stuck\" none \"\"");
        run("setLanguage zh_hant");
        // The choice is kept in preferences under languageCssChange, and the screen opened
        // afterwards uses the Traditional Chinese texts.
        assertEquals("zh_hant", SpUtils.getString(host.mainActivity(), "languageCssChange"));
        run("openCustomService");
        List<String> seen = run("look");
        assertTrue(seen.contains("-- jk_css_btn_send: 傳送"));
        assertTrue(seen.get(0).endsWith("  我"));
    }

    @Test
    public void gameCodesMapByNameAndGetTypeAndUnknownOnesGiveNull() throws Exception {
        player();
        // By getType: 4 is REPORT; an unknown contact name goes as none.
        success("createTicket 4 b fax 123", 5);
        JSONObject ticket = success("getTicketList 1 1", 6).getJSONArray("list").getJSONObject(0);
        assertEquals("REPORT", ticket.getString("ticket_type"));
        // The unknown contact name fax is stored as an empty contact type.
        assertEquals("", ticket.getString("contact_type"));

        JSONObject unknown = failure("createTicket 5 c email x@y.z");
        assertEquals(5, unknown.getInt("type"));
        assertEquals("unknown ticket type", unknown.getString("message"));
        // An unknown evaluation word gets no answer at all, not even a failure.
        assertTrue(run("faqEvaluate 5 maybe").isEmpty());
    }
}
