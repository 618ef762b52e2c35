/*
 * Robolectric tests drive the app through Driver from launch, against the backend started before
 * each test, and check both the screens reached and the values left in the session store. Two
 * fixed accounts, a farmer and a doctor, cover login routing. Registration uses a fresh random
 * mobile each run, so repeated runs do not collide. Some steps call My.webMathod directly to
 * create or read accounts. Waits go through until, so asynchronous loads and dialogs must appear
 * before the next step acts.
 */
package com.garronex.app.biharkrishiapp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register, log in, skip, profile and log out, from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * These accounts must already exist on the backend, because the login tests expect them to
     * succeed.
     */
    static final String FARMER = "9876543210", FARMER_PASSWORD = "kisan123", DOCTOR = "9000000001", DOCTOR_PASSWORD = "doctor123";

    @Before
    public void backend() throws Exception {
        // Runs before every test, so each test starts with the backend available.
        Driver.startBackend();
    }

    static String newMobile() {
        // Gives 7 followed by nine digits: nextInt returns 0..899999998, so adding 100000000 stays
        // within 100000000..999999998, and the number always has ten digits.
        return "7" + (100000000 + new Random().nextInt(899999999));
    }

    static Driver login(String mobile, String password) throws Exception {
        // Fills the login form, waits for the result dialog and dismisses it with OK; callers then
        // check which screen followed.
        Driver app = new Driver().launch().type("txt_mobile", mobile).type("txt_password", password).tap("लॉग इन");
        return app.until(() -> Driver.dialog() != null).answer("OK");
    }

    @Test
    public void registerFillsTheFormSendsThePhotoAndOpensHome() throws Exception {
        Driver app = new Driver().launch().tap("नया पंजीकरण");
        assertEquals(Registration.class, app.screen.getClass());
        // Waits until the district spinner holds five entries and the tahsil spinner shows the
        // first district's default before the district changes.
        app.until(() -> ((Spinner) app.view("spn_district")).getCount() == 5 && "पटना सदर".equals(((Spinner) app.view("txt_tahsil")).getSelectedItem()));
        app.select("spn_district", 1).until(() -> "गया सदर".equals(((Spinner) app.view("txt_tahsil")).getSelectedItem()));
        app.click("txt_femail");
        // Tapping the female option colours its background and leaves the male option white.
        assertEquals(Color.parseColor("#064e02"), ((ColorDrawable) app.view("txt_femail").getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) app.view("txt_male").getBackground()).getColor());
        app.click("my_button");
        ((DatePickerDialog) Driver.dialog()).updateDate(1990, 2, 7);
        app.answer("OK");
        assertEquals("07-03-1990", app.text("txt_date"));

        String mobile = newMobile();
        // The second name is typed with a leading space, so joining the two names directly gives
        // the single-spaced full name later checked on Home.
        app.type("txt_firstname", "सोनू").type("txt_secondname", " देवी").type("txt_village", "बिहटा").tap("आगे");
        assertEquals(RegistrationFinal.class, app.screen.getClass());
        app.click("txt_no").click("img_image").photo();
        // After photo(), the image view must hold a drawable, so the photo is attached to the
        // registration.
        assertNotNull(((ImageView) app.view("img_image")).getDrawable());
        app.type("txt_mobile", mobile).type("txt_pswd", "pass1").tap("पंजीकरण करें");
        app.until(() -> Driver.dialog() != null).answer("OK");
        assertEquals(Home.class, app.screen.getClass());
        assertEquals("सोनू देवी", app.text("txt_hmname"));
        // Registration must leave the district and an Active Login_status in the session store.
        assertEquals("गया", My.getSession(app.screen, "District"));
        assertEquals("Active", My.getSession(app.screen, "Login_status"));
        HashMap<String, String> profile = new HashMap<>();
        profile.put("Request_Id", "854197");
        profile.put("Mobile", mobile);
        // A direct backend lookup for the new mobile must mention an /upload/ path, which shows
        // the photo reached the server.
        assertTrue(My.webMathod(profile).contains("/upload/"));

        // Registering the same mobile again, with RegistrationFinal started directly with its
        // extras, must be refused.
        Driver again = new Driver().start(RegistrationFinal.class, new Intent().putExtra("Name", "दूसरा").putExtra("District", "पटना"))
                .type("txt_mobile", mobile).type("txt_pswd", "x").tap("पंजीकरण करें");
        again.until(() -> Driver.dialog() != null);
        assertTrue(again.describe().contains("already registered"));
    }

    @Test
    public void registrationFormsAskForNameVillageMobileAndPassword() throws Exception {
        // An empty form is checked field by field: name first, then village, then district and
        // tahsil, one message at a time.
        Driver app = new Driver().launch().tap("नया पंजीकरण").tap("आगे");
        assertTrue(app.describe().contains("Please Enter Your Name"));
        app.answer("OK").type("txt_firstname", "सोनू").tap("आगे");
        assertTrue(app.describe().contains("Please Enter Your Village name"));
        app.answer("OK").type("txt_village", "बिहटा");
        app.until(() -> "पटना सदर".equals(((Spinner) app.view("txt_tahsil")).getSelectedItem()));
        // District index 4 has no tahsils, and that must block the next step.
        app.select("spn_district", 4).until(() -> ((Spinner) app.view("txt_tahsil")).getCount() == 0).tap("आगे");
        assertTrue(app.describe().contains("Please Select Your District and Tahsil"));
        app.answer("OK").select("spn_district", 0).until(() -> ((Spinner) app.view("txt_tahsil")).getCount() > 0);
        // The second form checks the mobile before the password.
        app.tap("आगे").tap("पंजीकरण करें");
        assertTrue(app.describe().contains("अपना मोबाइल नंबर अंकीत करे"));
        app.answer("OK").type("txt_mobile", newMobile()).tap("पंजीकरण करें");
        assertTrue(app.describe().contains("अपना पासवर्ड अंकीत करे"));
    }

    @Test
    public void userLogsInToHomeAndTheNextStartSkipsTheForm() throws Exception {
        Driver app = login(FARMER, FARMER_PASSWORD);
        assertEquals(Home.class, app.screen.getClass());
        assertEquals("राम प्रसाद", app.text("txt_hmname"));
        assertEquals("User", My.getSession(app.screen, "Type"));
        // A fresh launch after login goes straight to Home, because the stored session keeps the
        // login.
        assertEquals(Home.class, new Driver().launch().screen.getClass());
    }

    @Test
    public void doctorLogsInToTheQuestionListAndTheNextStartSkipsTheForm() throws Exception {
        Driver app = login(DOCTOR, DOCTOR_PASSWORD);
        assertEquals(DoctorSabalJabab.class, app.screen.getClass());
        // The doctor's next launch also skips the form and opens the question list.
        assertEquals(DoctorSabalJabab.class, new Driver().launch().screen.getClass());
    }

    @Test
    public void loginChecksItsInputAndShowsTheRefusal() throws Exception {
        Driver app = new Driver().launch().tap("लॉग इन");
        // Local checks come in order (empty mobile, a mobile that is not ten digits, empty
        // password), and only after them is the backend asked.
        assertEquals("Please Enter Your Mobile No", ShadowToast.getTextOfLatestToast());
        app.type("txt_mobile", "98765").tap("लॉग इन");
        assertEquals("Mobile No. must be 10 digit only", ShadowToast.getTextOfLatestToast());
        app.type("txt_mobile", FARMER).tap("लॉग इन");
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());
        app.type("txt_password", "wrong").tap("लॉग इन").until(() -> Driver.dialog() != null);
        assertTrue(app.describe().contains("Invalid mobile number or password"));
        assertEquals(Login.class, app.screen.getClass());
        // A refused login leaves Login_status empty, not Inactive.
        assertEquals("", My.getSession(app.screen, "Login_status"));
    }

    @Test
    public void skipOpensHomeWithoutProfileOrLogoutAndTilesAskToLogIn() throws Exception {
        Driver app = new Driver().launch().tap("छोड़ें");
        assertEquals(Home.class, app.screen.getClass());
        NavigationView drawer = (NavigationView) app.view("nav_view");
        assertFalse(drawer.getMenu().findItem(R.id.editProfile).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        // Each of these tiles must refuse a skipped user with a dialog and stay on Home.
        for (String tile : new String[]{"फसल प्रबंधन", "किसान सूचना", "अपनी मिट्टी"}) {
            app.tap(tile);
            assertEquals(Home.class, app.screen.getClass());
            assertTrue(app.describe().contains("अपनी लॉग इन को सुनिचित करे"));
            app.answer("OK");
        }
    }

    @Test
    public void profileChangeIsSavedAndShownNextTime() throws Exception {
        String mobile = newMobile();
        HashMap<String, String> register = new HashMap<>();
        // Creates the account directly on the backend, without the registration screens.
        register.put("Request_Id", "854151");
        register.put("Mobile", mobile);
        register.put("Password", "pass1");
        register.put("Name", "मीना");
        register.put("District", "पटना");
        My.webMathod(register);

        Driver app = login(mobile, "pass1").drawer("editProfile");
        assertEquals(YourProfile.class, app.screen.getClass());
        app.until(() -> app.text("txt_name").equals("मीना"));
        assertEquals(mobile, app.text("txt_mobile"));
        // The profile screen shows the stored password in its field.
        assertEquals("pass1", app.text("txt_password"));
        app.type("txt_name", "मीना कुमारी").click("img_profile").photo().tap("अपडेट करें");
        app.until(() -> Driver.dialog() != null);
        assertTrue(app.describe().contains("Successfully Update"));
        app.answer("OK");
        assertEquals(Home.class, app.screen.getClass());
        // Reopening the profile must show the changed name once its fields are filled again.
        app.drawer("editProfile").until(() -> !app.text("txt_name").isEmpty());
        assertEquals("मीना कुमारी", app.text("txt_name"));
    }

    @Test
    public void logoutShowsLoginAndHomeNoLongerOffersProfileOrLogout() throws Exception {
        Driver app = login(FARMER, FARMER_PASSWORD).drawer("nav_logout");
        assertEquals(Login.class, app.screen.getClass());
        // Logout sets Login_status to Inactive rather than clearing it.
        assertEquals("Inactive", My.getSession(app.screen, "Login_status"));
        app.tap("छोड़ें");
        NavigationView drawer = (NavigationView) app.view("nav_view");
        assertFalse(drawer.getMenu().findItem(R.id.editProfile).isVisible());
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void sessionIsEmptyForAnUnknownKeyAndKeepsTheLastValue() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("", My.getSession(context, "nothing stored"));
        // Two writes to the same key must leave only the second value readable.
        My.setSession(context, "Name", "एक");
        My.setSession(context, "Name", "दो");
        assertEquals("दो", My.getSession(context, "Name"));
    }
}
