/*
 * Drives the app from a cold launch with the scripted LaunchApp helper and checks which activity
 * is on top at each step. The first test times the splash screen and then walks the guide pager to
 * its entry button. The other two write the guide-read flag and the guide version into shared
 * preferences before launch. That lets them check how the splash chooses between the guide and
 * Home.
 */
package com.ralderio.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alsabex.frame.util.SharedPreferencesUtils;
import com.ralderio.seller.activity.GuideActivity;
import com.ralderio.seller.activity.LoginActivity;
import com.ralderio.seller.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: splash, the guide on a first run, Home, and the login screen when no user is saved. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunGoesThroughTheGuideToLogin() throws Exception {
        LaunchApp app = LaunchApp.start();
        assertEquals(SplashActivity.class, app.activity().getClass());
        // The two waits add up to 3000 ms. Checking in between pins the splash hand-over to the
        // last 100 ms: a shorter delay fails the check at 2900 ms and a longer one fails the check
        // at 3000 ms.
        app.exec("wait 2900");
        assertEquals(SplashActivity.class, app.activity().getClass());
        app.exec("wait 100");
        assertEquals(GuideActivity.class, app.activity().getClass());
        // The entry button must be absent after the first swipe and present after the second, so
        // the guide needs exactly two swipes to reach it.
        assertTrue(app.exec("swipe guide_viewpager").indexOf("#guide_into") < 0);
        assertTrue(app.exec("swipe guide_viewpager").contains("#guide_into"));
        String login = app.exec("click guide_into");
        assertEquals(LoginActivity.class, app.activity().getClass());
        assertTrue(login.contains("#user_login_account") && login.contains("#user_login_psw"));
    }

    @Test
    public void guideReadForThisVersionGoesHome() throws Exception {
        LaunchApp app = startWithGuideReadFor("1.0");
        assertEquals(LoginActivity.class, app.activity().getClass());
        app.back();
        assertNull("leaving the login screen closes Home under it", app.activity());
    }

    @Test
    public void guideReadForAnotherVersionShowsAgain() throws Exception {
        // The stored version "0.9" differs from the "1.0" the previous test accepts, so a read
        // flag alone is not enough to skip the guide.
        assertEquals(GuideActivity.class, startWithGuideReadFor("0.9").activity().getClass());
    }

    private static LaunchApp startWithGuideReadFor(String version) throws Exception {
        // Both keys are written before start(), so the splash sees them on its first run. The 3000
        // ms wait then carries the app past the splash delay.
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "GuideHasRead", true);
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "GuideVersion", version);
        LaunchApp app = LaunchApp.start();
        app.exec("wait 3000");
        return app;
    }
}
