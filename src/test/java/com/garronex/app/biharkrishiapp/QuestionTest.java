package com.garronex.app.biharkrishiapp;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking the doctor, reading answers, the doctor's answers and pushes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @Before
    public void backend() throws Exception {
        Driver.startBackend();
    }

    /** The requests that the backend stand-in printed, one a line. */
    private static String backendLog() throws Exception {
        return new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8);
    }

    /** Asks a question as the farmer, through the backend, and gives back its text. */
    private static String askAsFarmer(String topic) throws Exception {
        String question = "प्रश्न " + UUID.randomUUID();
        HashMap<String, String> ask = new HashMap<>();
        ask.put("Request_Id", "854160");
        ask.put("Mobile", AccountTest.FARMER);
        ask.put("Question", question);
        ask.put("NeedLevel", "सामान्य");
        ask.put("CatName", topic);
        My.webMathod(ask);
        return question;
    }

    @Test
    public void farmerAsksTheDoctorWithTwoPhotosAfterCallAndWhatsAppOffers() throws Exception {
        Driver app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD).tap("प्रसार शिक्षा").tap("बी.ए.यू. एग्रो डॉक्टर");
        assertEquals(BauDoctor.class, app.screen.getClass());
        app.click("contact_frst");
        assertEquals("tel:" + app.text("contact_frst"), app.started().get(0).getData().toString());
        app.click("contact_frstt");
        assertEquals("market://details?id=com.whatsapp", app.started().get(0).getData().toString());
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        app.click("contact_frstt");
        Intent chat = app.started().get(0);
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("+915550100124@s.whatsapp.net", chat.getStringExtra("jid"));

        app.tap("फसल सुरक्षा");
        assertEquals(BauDoctorDetails.class, app.screen.getClass());
        assertEquals("XXXXXXX10", app.text("txt_Mobile"));
        app.tap("भेजें").until(() -> Driver.dialog() != null);
        assertTrue(app.describe().contains("Please write your question"));
        String question = "आलू में झुलसा " + UUID.randomUUID();
        app.answer("OK").type("txtQuestion", question).select("ddl_cat", 2)
                .click("txt_pick_image1").photo().click("txt_pick_image2").photo().tap("भेजें");
        app.until(() -> "Registered Successfully".equals(ShadowToast.getTextOfLatestToast()));
        app.until(() -> backendLog().contains(question));
        for (String sent : backendLog().split("\n")) {
            if (sent.contains(question)) {
                assertTrue(sent, sent.contains("NeedLevel=अतिआवश्यक") && sent.contains("CatName=फसल सुरक्षा") && sent.endsWith("with [image1, image2]"));
            }
        }
    }

    @Test
    public void aQuestionThatCannotBeSentIsToldToTheFarmer() throws Exception {
        Driver app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD).tap("प्रसार शिक्षा").tap("बी.ए.यू. एग्रो डॉक्टर").tap("फसल सुरक्षा");
        app.type("txtQuestion", "आलू में झुलसा");
        Driver.stopBackend();
        try {
            app.tap("भेजें").until(() -> Driver.dialog() != null);
            assertTrue(app.describe().contains("Internet not available"));
        } finally {
            Driver.startBackend();
        }
    }

    @Test
    public void farmerReadsTheQuestionsOfATopicAndTheirAnswers() throws Exception {
        String question = askAsFarmer("पशुपालन");
        Driver app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD).tap("प्रसार शिक्षा").tap("सवाल-जवाब").tap("पशुपालन");
        assertEquals(ViewSabalJabab.class, app.screen.getClass());
        app.until(() -> app.rows("grd_view") > 0);
        assertTrue(app.describe().contains(question));
        app.back().tap("फसल प्रबंधन").until(() -> app.rows("grd_view") > 0);
        assertTrue(app.describe().contains("धान की पत्तियाँ पीली"));
        app.item("grd_view", 0);
        assertEquals(ViewJababDetails.class, app.screen.getClass());
        assertEquals("धान की पत्तियाँ पीली क्यों हो रही हैं?", app.text("txt_ques"));
        app.until(() -> app.rows("grd_view") > 0);
        assertTrue(app.describe().contains("नाइट्रोजन की कमी"));
        assertTrue(app.describe().contains("Given By:- डॉ. रमेश कुमार"));
    }

    @Test
    public void doctorListsTheQuestionsOfADateAndAnswersOne() throws Exception {
        String question = askAsFarmer("फसल प्रबंधन");
        Driver app = AccountTest.login(AccountTest.DOCTOR, AccountTest.DOCTOR_PASSWORD);
        assertEquals(DoctorSabalJabab.class, app.screen.getClass());
        app.until(() -> app.describe().contains(question));
        app.click("my_button");
        ((DatePickerDialog) Driver.dialog()).updateDate(2020, 0, 1);
        app.answer("OK").tap("खोजें").until(() -> app.rows("grd_view") == 0);
        assertEquals("01/01/2020", app.text("edt_Date"));
        app.click("my_button").answer("OK").tap("खोजें").until(() -> app.describe().contains(question));

        int row = 0;
        while (!((TextView) app.row("grd_view", row).findViewById(R.id.txt_Sabalname)).getText().toString().equals(question)) {
            row++;
        }
        app.inRow("grd_view", row, "txt_Sabalname");
        assertEquals(DrSabalAnswer.class, app.screen.getClass());
        assertEquals(question, app.text("sabal_nm"));
        String qid = app.screen.getIntent().getStringExtra("Id");
        app.type("txtQuestion", "नीम का तेल छिड़कें।").tap("जवाब भेजें").until(() -> Driver.dialog() != null);
        app.answer("OK");
        assertEquals(DoctorSabalJabab.class, app.screen.getClass());

        Driver farmer = new Driver().start(ViewJababDetails.class, new Intent().putExtra("Qid", qid).putExtra("Ques", question));
        farmer.until(() -> farmer.rows("grd_view") > 0);
        assertTrue(farmer.describe().contains("नीम का तेल छिड़कें।"));
        assertTrue(farmer.describe().contains("Given By:- डॉ. रमेश कुमार"));
    }

    @Test
    public void pushesOpenTheirScreenByTypeAndSessionAndAnAnswerFromOneIsStored() throws Exception {
        Map<String, String> plain = new HashMap<>();
        plain.put("title", "नई सूचना");
        plain.put("body", "खाद वितरण शुरू");
        Notification notification = Driver.push(plain);
        assertEquals("नई सूचना", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Login.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Bitmap logo = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(logo.getWidth(), logo.getHeight());

        Map<String, String> data = new HashMap<>();
        data.put("messagetype", "BiharKrishiApp");
        data.put("title", "किसान सूचना");
        data.put("message", "बीज अनुदान");
        data.put("url", Constants.SERVER_URL + "img/push.png");
        notification = Driver.push(data);
        assertEquals(KisanUpdate.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        assertEquals(96, picture.getWidth());
        assertEquals(64, picture.getHeight());
        data.put("messagetype", "Other");
        assertEquals(Login.class.getName(), shadowOf(Driver.push(data).contentIntent).getSavedIntent().getComponent().getClassName());

        String question = askAsFarmer("फसल सुरक्षा");
        data.put("messagetype", "UserQuestion");
        data.put("message", question);
        data.put("achk_atn_id", "1001");
        data.put("Mobile", AccountTest.FARMER);
        My.setSession(RuntimeEnvironment.getApplication(), "Type", "Doctor");
        assertEquals(GiveAnswerByDoctor.class.getName(), shadowOf(Driver.push(data).contentIntent).getSavedIntent().getComponent().getClassName());
        My.setSession(RuntimeEnvironment.getApplication(), "Type", "User");
        My.setSession(RuntimeEnvironment.getApplication(), "Name", "राम प्रसाद");
        Driver app = new Driver().tap(Driver.push(data));
        assertEquals(GiveAnswerToQuestion.class, app.screen.getClass());
        assertEquals(question, app.text("sabal_nm"));
        String answer = "उत्तर " + UUID.randomUUID();
        app.type("txtQuestion", answer).tap("जवाब भेजें").until(() -> Driver.dialog() != null).answer("OK");
        assertEquals(Home.class, app.screen.getClass());
        Driver details = new Driver().start(ViewJababDetails.class, new Intent().putExtra("Qid", "1001").putExtra("Ques", "धान"));
        details.until(() -> details.rows("grd_view") > 0);
        assertTrue(details.describe().contains(answer));
        assertTrue(details.describe().contains("Given By:- राम प्रसाद"));
    }

    @Test
    public void tokenRefreshRegistersThisInstallsTokenWithTheMobile() throws Exception {
        My.setSession(RuntimeEnvironment.getApplication(), "Mobile", AccountTest.FARMER);
        Robolectric.buildService(FcmInstance.class).create().get().onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        new Driver().until(() -> backendLog().contains("Token=" + token));
        for (String sent : backendLog().split("\n")) {
            if (sent.contains("Token=" + token)) {
                assertTrue(sent, sent.contains("Request_Id=854193") && sent.contains("Mobile=" + AccountTest.FARMER));
            }
        }
    }
}
