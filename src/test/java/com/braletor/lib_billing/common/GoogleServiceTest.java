package com.braletor.lib_billing.common;

import static org.junit.Assert.assertEquals;

import com.loongcheer.googleplaysdk.utils.GooglePlayUtils;

import host.HostTestBase;

import org.junit.After;
import org.junit.Test;

public class GoogleServiceTest extends HostTestBase {

    @After
    public void unpaid() {
        GooglePlayUtils.setPaid(false);
    }

    @Test
    public void theConnectionsCodeAndMessageReachTheGame() throws Exception {
        run("addGoogleServiceListener");
        assertEquals("{\"code\":3,\"message\":\"billing unavailable\"}",
                message(run("googleConnectService"), "googleServiceCallBack"));
        GooglePlayUtils.setPaid(true);
        assertEquals("{\"code\":0,\"message\":\"connected\"}", message(run("googleConnectService"), "googleServiceCallBack"));
    }
}
