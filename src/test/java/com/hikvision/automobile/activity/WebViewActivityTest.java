package com.hikvision.automobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.hikvision.at.Host;
import com.hikvision.automobile.R;
import com.hikvision.automobile.fragment.MeRemoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;

/**
 * The pages the app carries: the user agreement from the sign-up screen and the help from the
 * signed-in Me tab, each an asset of the app shown in the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static {
        Host.startStandIns(true);
    }

    @Test
    public void userAgreementAndHelpShowTheirPages() throws IOException {
        LoginActivity login = Host.openRemote();
        Host.click(login, R.id.tv_register);
        Host.click(Host.next(RegisterActivity.class), R.id.tv_agreement);
        // The sign-up screen links to the agreement asset under the user_agreement title.
        assertShows(Host.next(WebViewActivity.class), R.string.user_agreement, "user_agreement.html");

        // The user is created on the platform before the login form is filled in, so the login
        // succeeds.
        Host.platform.user("13800000018", "Abc12345");
        Host.type(login, R.id.et_mobile, "13800000018");
        Host.type(login, R.id.et_password, "Abc12345");
        Host.click(login, R.id.btn_login);
        MainRemoteActivity main = Host.next(MainRemoteActivity.class);
        Host.tab(main, R.id.tl_main, 1);
        Host.click(Host.fragment(main, MeRemoteFragment.class), R.id.rl_help);
        // The phone is set to zh-CN.
        assertShows(Host.next(WebViewActivity.class), R.string.faq, "help.html");
    }

    /**
     * The title is checked by its resource string, so it follows the phone's locale. The URL must
     * be the asset path exactly. Reading one byte proves the asset ships with the app.
     */
    private static void assertShows(WebViewActivity page, int title, String asset) throws IOException {
        assertTrue(Host.shows(page.getString(title)));
        assertEquals("file:///android_asset/" + asset,
                shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        try (InputStream in = page.getAssets().open(asset)) {
            assertTrue(in.read() != -1);
        }
    }
}
