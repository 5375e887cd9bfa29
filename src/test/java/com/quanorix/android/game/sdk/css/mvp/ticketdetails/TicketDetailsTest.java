/*
 * Tests the ticket details presenter and its list adapter under Robolectric. A dynamic proxy
 * records each view call as a string and captures the network callback handed to the biz
 * interface, so the test can fire success and failure results by hand and check which view method
 * each one reaches. A shared finishing flag then checks that nothing reaches the view once the
 * activity reports finishing. The adapter test builds a row for a player's text message and reuses
 * that row for a service image message, to check that a recycled view resets what it shows.
 */
package com.quanorix.android.game.sdk.css.mvp.ticketdetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.core.utils.DateUtil;
import com.quanorix.android.game.sdk.css.JKCssSDKTest;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.mvp.ticketdetails.adapter.TicketDetailsAdapter;
import com.quanorix.android.game.sdk.css.network.bean.TicketDetailsBean;

import host.HostTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TicketDetailsTest extends HostTestBase {
    /**
     * View calls in call order, each as the method name followed by a list argument's size or else
     * the argument array.
     */
    private final List<String> shown = new ArrayList<>();
    /**
     * Captured in the order the biz methods are called: index 0 comes from getTicketDetails and
     * index 1 from replyTicket.
     */
    private final List<NetworkCallback<List<TicketDetailsBean>>> callbacks = new ArrayList<>();
    /**
     * Answered by isActivityFinishing on every proxy this test makes.
     */
    private boolean finishing;

    /** A stand-in of the interface: records each call as "name args", a list by its size. */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> type) {
        // The two activity queries are answered for any proxied type before the type check. Every
        // other call returns null, so a recorded method returning a primitive would fail on
        // unboxing.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("getActivity")) {
                return host.mainActivity();
            } else if (method.getName().equals("isActivityFinishing")) {
                return finishing;
            } else if (type == ITicketDetailsBiz.class) {
                // The callback is taken as the last argument, so each biz method used here must
                // take its callback last.
                callbacks.add((NetworkCallback<List<TicketDetailsBean>>) args[args.length - 1]);
            } else {
                // Reads args[0], so each recorded view method needs at least one argument. For
                // example, a two-bean list is recorded as "showTicketDetailsSuccess 2".
                shown.add(method.getName() + " " + (args[0] instanceof List ? ((List<?>) args[0]).size() : Arrays.toString(args)));
            }
            return null;
        });
    }

    @Test
    public void thePresenterRoutesEachResultToItsViewMethodUnlessFinishing() throws Exception {
        TicketDetailsPresenter presenter = new TicketDetailsPresenter(record(ITicketDetailsView.class));
        // Puts the recording biz into the presenter's private field, so its requests reach the
        // recorder and not the network.
        Field biz = TicketDetailsPresenter.class.getDeclaredField("mTicketDetailsBiz");
        biz.setAccessible(true);
        biz.set(presenter, record(ITicketDetailsBiz.class));
        presenter.getTicketDetails(1, 1, 10);
        presenter.replyTicket(1, "hi", new ArrayList<FileUploadManager.ImageFile>());
        TicketDetailsBean bean = new TicketDetailsBean("cs", "txt", 1, "a");
        // Results are fired straight into the captured callbacks. The expected order below puts
        // the checkSubmit error first, so these results only reach the view after the main looper
        // runs.
        callbacks.get(0).onSuccess(Arrays.asList(bean, bean), null);
        callbacks.get(0).onFailure(5, "down", null);
        callbacks.get(1).onSuccess(Collections.singletonList(bean), null);
        callbacks.get(1).onFailure(7, "refused", null);
        assertTrue(presenter.checkSubmit("x"));
        // An empty description is refused and shows the error tip at once, while the results fired
        // above are still queued.
        assertFalse(presenter.checkSubmit(""));
        // Runs the view updates the presenter posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("showErrorTips [Please describe your problem before sending.]",
                "showTicketDetailsSuccess 2", "showTicketDetailsFailure [5, down]", "showReplyTicketSuccess 1",
                "showReplyTicketFailure [7, refused]"), shown);

        shown.clear();
        // With finishing set, a later result must not reach the view at all.
        finishing = true;
        callbacks.get(0).onSuccess(Collections.singletonList(bean), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown.isEmpty());
    }

    @Test
    public void theAdapterBindsPlayerAndServiceRows() throws Exception {
        Activity activity = host.mainActivity();
        // The image message's content is this file path; the adapter loads the picture from it.
        String image = JKCssSDKTest.png().getPath();
        List<TicketDetailsBean> beans = Arrays.asList(new TicketDetailsBean("player", "txt", 1500, "Hello"),
                new TicketDetailsBean("CS", "img", 1600, image));
        TicketDetailsAdapter adapter = new TicketDetailsAdapter(activity, R.layout.jk_css_item_ticket_details, beans);
        // Serves as the parent that getView inflates rows against.
        ListView parent = new ListView(activity);

        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.jk_css_cl_ticket_details_user).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.jk_css_cl_ticket_details_cs).getVisibility());
        // The bean's time of 1500 is formatted as 1500000 ms, so times are seconds scaled by 1000.
        // A player row ends the time with two spaces and "Me".
        assertEquals(DateUtil.getStringByFormat(1500000L, "yyyy-MM-dd HH:mm:ss") + "  Me",
                ((TextView) row.findViewById(R.id.jk_css_tv_ticket_details_user_time_user)).getText().toString());
        assertEquals("Hello", ((TextView) row.findViewById(R.id.jk_css_tv_ticket_details_content_user)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.jk_css_ll_media_container_user).getVisibility());

        // The service's image in the recycled player row: the player's side goes, the picture shows.
        View recycled = adapter.getView(1, row, parent);
        assertEquals(View.GONE, recycled.findViewById(R.id.jk_css_cl_ticket_details_user).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.jk_css_cl_ticket_details_cs).getVisibility());
        // Service rows put the label first: "Service", two spaces, then the time, here from 1600
        // seconds.
        assertEquals("Service  " + DateUtil.getStringByFormat(1600000L, "yyyy-MM-dd HH:mm:ss"),
                ((TextView) recycled.findViewById(R.id.jk_css_tv_ticket_details_user_time_cs)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.jk_css_tv_ticket_details_content_cs).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.jk_css_ll_media_container_cs).getVisibility());
        // A non-null drawable shows the file at the given path was set on the image view.
        assertNotNull(((ImageView) recycled.findViewById(R.id.jk_css_siv_ticket_details_media_cs)).getDrawable());
    }
}
