package com.garronex.app.biharkrishiapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        Driver.startBackend();
    }

    @Test
    public void onlineStartAsksPermissionsStoresVersionAndReachesLogin() throws Exception {
        Driver app = new Driver().start(SplashScreen.class, new Intent());
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(app.screen).getLastRequestedPermission().requestedPermissions);
        app.until(() -> app.screen.getClass() != SplashScreen.class);
        assertEquals(Login.class, app.screen.getClass());
        app.until(() -> My.getSession(app.screen, "VersionCode").equals("30"));
        assertTrue(My.getSession(app.screen, "Category").contains("फसल प्रबंधन"));
    }

    @Test
    public void offlineStartShowsTheDialogAndOkClosesIt() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Driver app = new Driver().launch();
        assertEquals(SplashScreen.class, app.screen.getClass());
        assertTrue(app.describe().contains("Internet not available"));
        app.answer("OK");
        assertTrue(app.screen.isFinishing());
    }
}
