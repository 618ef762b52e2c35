package com.garronex.app.biharkrishiapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.SmsManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weather, location, the map, the update prompt and the remaining screens. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void backend() throws Exception {
        Driver.startBackend();
    }

    @Test
    public void weatherTileAndDrawerItemShowTheReadingOfTheHeldPlace() throws Exception {
        Driver app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD);
        assertEquals(Constants.DEFAULT_LAT, My.getLati());
        for (Runnable open : new Runnable[]{() -> app.tap("मौसम जानें"), () -> app.drawer("mausam")}) {
            open.run();
            assertEquals(WeatherInfo.class, app.screen.getClass());
            app.until(() -> !app.text("txt_city").isEmpty());
            assertEquals("Bhagalpur", app.text("txt_city"));
            assertEquals("scattered clouds", app.text("edt_rain"));
            assertEquals("23.0°C", app.text("edt_temp"));
            assertEquals("17.5°C", app.text("edt_mintemp"));
            assertEquals("26.0°C", app.text("edt_maxtemp"));
            assertEquals("70%", app.text("edt_humidity"));
            assertEquals("1013 hPa", app.text("edt_air"));
            assertEquals("☁", app.text("weather_icon"));
            assertFalse(app.text("txt_date").isEmpty());
            app.back();
        }
    }

    @Test
    public void weatherWithoutAPlaceShowsTheDialogWhoseOkReturnsHome() throws Exception {
        My.setLati("0.0");
        try {
            Driver app = new Driver().start(WeatherInfo.class, new Intent());
            assertTrue(Driver.dialog() != null);
            app.answer("Ok");
            assertEquals(Home.class, app.screen.getClass());
        } finally {
            My.setLati(Constants.DEFAULT_LAT);
        }
    }

    @Test
    public void homeKeepsTheFallbackPlaceWithoutPlayServicesAndLoginReadsTheLastKnownLocation() throws Exception {
        Driver app = new Driver().start(Home.class, new Intent());
        assertEquals(Home.class, app.screen.getClass());
        assertEquals(Constants.DEFAULT_LAT, My.getLati());
        assertEquals(Constants.DEFAULT_LON, My.getLongi());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location gaya = new Location(LocationManager.GPS_PROVIDER);
        gaya.setLatitude(24.79);
        gaya.setLongitude(85.0);
        gaya.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(gaya);
        Login login = (Login) new Driver().start(Login.class, new Intent()).screen;
        assertEquals(24.79, login.latitude, 1e-9);
        assertEquals(85.0, login.longitude, 1e-9);
    }

    @Test
    public void mapKeepsItsOwnBackHistory() throws Exception {
        Driver app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD).tap("अपनी मिट्टी");
        assertEquals(WebActivity.class, app.screen.getClass());
        WebView web = (WebView) app.view("web_view");
        String map = "http://bhuvan.nrsc.gov.in/map/bhuvan/bhuvan2d.php";
        assertEquals(map, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bhuvan.nrsc.gov.in/map/layers.php");
        assertEquals("http://bhuvan.nrsc.gov.in/map/layers.php", shadowOf(web).getLastLoadedUrl());
        app.back();
        assertEquals(WebActivity.class, app.screen.getClass());
        assertEquals(map, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bhuvan.nrsc.gov.in/map/help.php");
        app.back();
        assertEquals(map, shadowOf(web).getLastLoadedUrl());
        app.back();
        assertEquals(Home.class, app.screen.getClass());
    }

    @Test
    public void homeAsksToUpdateOnlyWhenTheStoredVersionDiffers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new Driver().start(Home.class, new Intent());
        assertNull(Driver.dialog());
        My.setSession(context, "VersionCode", "30");
        new Driver().start(Home.class, new Intent());
        assertNull(Driver.dialog());

        My.setSession(context, "VersionCode", "31");
        Driver app = new Driver().start(Home.class, new Intent());
        Dialog prompt = Driver.dialog();
        prompt.findViewById(R.id.btn_go_back).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.garronex.app.kisaanapp", app.started().get(0).getData().toString());
        assertFalse(prompt.isShowing());
        app = new Driver().start(Home.class, new Intent());
        Driver.dialog().findViewById(R.id.btn_register).performClick();
        assertTrue(app.screen.isFinishing());
    }

    @Test
    public void sendSmsShowTemperatureAndVideoNotFoundDoTheirOneThing() throws Exception {
        new Driver().start(SendSms.class, new Intent());
        assertEquals("5550100123", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Hi Alex", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        assertTrue(new Driver().start(ShowTemperature.class, new Intent()).describe().contains("आज का तापमान"));

        String image = Constants.SERVER_URL + "img/not_found.png";
        Driver app = new Driver().start(VideoNotFound.class, new Intent().putExtra("img", image));
        app.click("img_notfound");
        ViewGroup full = Driver.dialog().findViewById(android.R.id.content);
        assertTrue(full.getChildAt(0) instanceof ImageView);
    }
}
