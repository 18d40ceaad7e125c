/*
 * Smoke checks that the two entry screens build and show their main controls: the login screen
 * shows both sign-in buttons, and the dashboard comes up with four tabs. Each test launches one
 * activity with an empty intent and reads its views directly, so neither test depends on the
 * other.
 */
package com.nu.fan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.activities.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsBothSignInButtons() {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        LoginButton facebook = activity.findViewById(R.id.fbloginbtn);
        View linkedIn = activity.findViewById(R.id.signin_with_linkedin_button);
        assertEquals(View.VISIBLE, facebook.getVisibility());
        assertEquals(View.VISIBLE, linkedIn.getVisibility());
        // A button that is visible but has no label would pass both visibility checks, so the
        // Facebook button's text length is checked as well.
        assertTrue(facebook.getText().length() > 0);
    }

    @Test
    public void dashboardOpensWithFourTabs() {
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Members", tabs.getTabAt(3).getText().toString());
    }
}
