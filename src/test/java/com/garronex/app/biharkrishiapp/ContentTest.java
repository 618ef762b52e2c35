/*
 * Robolectric tests log in as the fixed farmer before each test and walk Home's tiles down to
 * their detail screens. They check the list rows, which screen opens and which intents are
 * started. Lists load asynchronously, so each check first waits for rows. Several tests write to
 * or wait on the session store directly, to exercise the shared cached-copy path: a stored list or
 * page shows at once, and the fetched one then replaces it in the store.
 */
package com.garronex.app.biharkrishiapp;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's tiles, their lists and details, the KVK pages and the literature, for a logged-in farmer. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    private Driver app;

    @Before
    public void login() throws Exception {
        Driver.startBackend();
        app = AccountTest.login(AccountTest.FARMER, AccountTest.FARMER_PASSWORD);
    }

    /**
     * Joins the describe text of every row, so a single contains check can find text in any row.
     */
    private String rows(String listId) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < app.rows(listId); i++) {
            texts.append(app.describe(app.row(listId, i)));
        }
        return texts.toString();
    }

    /**
     * Returns the driver so that calls can be chained after the wait.
     */
    private Driver waitForRows(String listId) throws Exception {
        return app.until(() -> app.rows(listId) > 0);
    }

    /**
     * The data Uri of the first intent recorded in started().
     */
    private String opened() {
        return app.started().get(0).getData().toString();
    }

    /**
     * A details row without images shows the common image, one with images its video frame, also
     * when each is bound into a row recycled from the other.
     */
    private void assertImageBranches(String listId) {
        AdapterView<?> list = (AdapterView<?>) app.view(listId);
        // Row 0 is bound into a view first bound as row 1, and the next line does the reverse, so
        // each branch must set both visibilities rather than rely on a fresh view.
        View plain = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        View video = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, plain.findViewById(R.id.frm_lay).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.img_notfound).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.frm_lay).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.img_notfound).getVisibility());
    }

    @Test
    public void cropManagementListsCropsHeadsAndDetails() throws Exception {
        app.tap("फसल प्रबंधन");
        assertEquals(Cropname.class, app.screen.getClass());
        // Tapping the first crop opens its heads list.
        waitForRows("grd_view").item("grd_view", 0);
        assertEquals(CropHeadList.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("सिंचाई"));
        app.inRow("grd_view", 1, "img_image");
        assertEquals(Cropheadlist_details.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("सिंचाई पर विशेषज्ञ की सलाह"));
        assertImageBranches("grd_view");
        // Clearing the recorded intents lets the next step show that a row without images starts
        // nothing.
        app.started().clear();
        app.inRow("grd_view", 0, "frm_lay");
        assertTrue(app.started().isEmpty());
        app.inRow("grd_view", 1, "frm_lay");
        // Row 1 has images, and tapping its frame opens the row's video.
        assertTrue(opened().endsWith("/video/dhan_sinchai.mp4"));
    }

    @Test
    public void cropProtectionListsCropsHeadsAndDetailsAndATapOpensTheVideo() throws Exception {
        app.tap("फसल सुरक्षा");
        assertEquals(Fasal_surakha.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("आलू"));
        app.item("grd_view", 1);
        waitForRows("grd_view").inRow("grd_view", 0, "img_image");
        assertEquals(CropsecurityHeadListdetails.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("झुलसा रोग पर विशेषज्ञ की सलाह"));
        assertImageBranches("grd_view");
        // Here the whole row, not only its frame, opens the video.
        app.item("grd_view", 1);
        assertTrue(opened().endsWith("/video/jhulsa.mp4"));
    }

    @Test
    public void animalHusbandryListsAnimalsHeadsAndDetails() throws Exception {
        app.tap("पशुपालन");
        assertEquals(Animal_Name.class, app.screen.getClass());
        waitForRows("grd_view").item("grd_view", 1);
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("आवास"));
        app.inRow("grd_view", 1, "img_image");
        assertEquals(Animal_Headlist_Details.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("आवास पर विशेषज्ञ की सलाह"));
        assertImageBranches("grd_view");
        app.inRow("grd_view", 1, "frm_lay");
        assertTrue(opened().endsWith("/video/bakri_aawas.mp4"));
    }

    @Test
    public void horticultureListsPlantsHeadsAndDetails() throws Exception {
        app.tap("बागवानी");
        assertEquals(BagwaniName.class, app.screen.getClass());
        waitForRows("grd_view").item("grd_view", 1);
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("रोपाई"));
        app.inRow("grd_view", 1, "img_image");
        assertEquals(BagwaniHeadListDetails.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("रोपाई की सामान्य जानकारी"));
        assertImageBranches("grd_view");
    }

    @Test
    public void farmingTechniquesOpenTheirPage() throws Exception {
        app.tap("कृषि प्रणाली");
        waitForRows("grd_view").item("grd_view", 1);
        assertEquals(KrishiTechniqueDetails.class, app.screen.getClass());
        // The technique page loads asynchronously, so the text is awaited rather than read at
        // once.
        app.until(() -> app.describe(app.view("txt_msg")).contains("ड्रिप सिंचाई की पूरी विधि"));
    }

    @Test
    public void selfEmploymentListsCategoriesSubcategoriesAndPages() throws Exception {
        app.tap("कृषि स्वरोजगार");
        waitForRows("grd_view").item("grd_view", 1);
        assertEquals(SwarojgarSubcategory.class, app.screen.getClass());
        // Row 0's image opens the subcategory's pages.
        waitForRows("grd_view").inRow("grd_view", 0, "img_image");
        assertEquals(SwarojgarDetails.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("शहद उत्पादन की लागत और प्रशिक्षण"));
    }

    @Test
    public void videosListCropsForCropManagementAndVideosForOtherCategories() throws Exception {
        app.tap("कृषि वीडियो");
        waitForRows("grd_view").item("grd_view", 0);
        assertEquals(KirshiVideoSubcat.class, app.screen.getClass());
        waitForRows("grd_view");
        // The first video category shows crops in grd_view and hides grd_vieww.
        assertEquals(View.GONE, app.view("grd_vieww").getVisibility());
        assertTrue(rows("grd_view").contains("गेहूँ"));
        app.inRow("grd_view", 1, "img_image");
        assertEquals(VideoDetails.class, app.screen.getClass());
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("गेहूँ में कीट प्रबंधन"));
        app.item("grd_view", 1);
        assertTrue(opened().endsWith("/video/gehun_1.mp4"));

        // Two steps back reach the category list, and category 1 lists videos directly in
        // grd_vieww.
        app.back().back().item("grd_view", 1);
        waitForRows("grd_vieww");
        assertEquals(View.GONE, app.view("grd_view").getVisibility());
        assertTrue(rows("grd_vieww").contains("बकरी पालन की शुरुआत"));
        app.inRow("grd_vieww", 0, "frm_lay");
        assertTrue(opened().endsWith("/video/pashu_0.mp4"));

        // Category 2 again uses the crop-style list in grd_view.
        app.back().item("grd_view", 2);
        waitForRows("grd_view");
        assertEquals(View.GONE, app.view("grd_vieww").getVisibility());
        assertTrue(rows("grd_view").contains("आलू"));
    }

    @Test
    public void farmerUpdatesShowTheHeaderAndListShareToWhatsAppAndOpenDetails() throws Exception {
        // Registering the share package makes it look installed, so the share button targets it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        app.tap("किसान सूचना");
        assertEquals(KisanUpdate.class, app.screen.getClass());
        app.until(() -> app.text("img_name").equals("रबी मौसम की सलाह"));
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("बीज अनुदान योजना"));
        app.inRow("grd_view", 0, "share");
        // The share action starts a chooser; the intent it wraps in EXTRA_INTENT names that
        // package, and its text ends with the update's link.
        Intent share = app.started().get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/update/beej_anudan"));
        app.item("grd_view", 1);
        assertEquals(kisanUpdatedetails.class, app.screen.getClass());
        app.until(() -> app.describe(app.view("txt_msg")).contains("हल्की वर्षा"));
    }

    @Test
    public void kvkPagesOpenFromTheCentreList() throws Exception {
        app.tap("प्रसार शिक्षा").tap("कृषि विज्ञान केंद्र");
        assertEquals(KrishiVigyanKendra.class, app.screen.getClass());
        // Tapping the name in row 1 opens that centre's section screen.
        waitForRows("grd_view").inRow("grd_view", 1, "txt_name");
        assertEquals(KirshiVigyanSec.class, app.screen.getClass());
        app.until(() -> app.text("btn_chaupal").equals("किसान चौपाल"));
        // Each pair is a page button label and text its page must contain; the opened screen
        // receives the label as the KvK extra.
        String[][] pages = {{"हमारे बारे में", "गया जिले के किसानों"}, {"किसान चौपाल", "पहले शनिवार"},
                {"वीडियो कॉन्फ्रेंस", "हर बुधवार"}, {"अन्य जानकारी", "मिट्टी जाँच"}};
        for (String[] page : pages) {
            app.tap(page[0]).until(() -> app.describe(app.view("txt_wnview")).contains(page[1]));
            assertEquals(page[0], app.screen.getIntent().getStringExtra("KvK"));
            app.back();
        }
        app.tap("प्रशिक्षण");
        assertEquals(Training.class, app.screen.getClass());
        waitForRows("grd_view").item("grd_view", 1);
        assertEquals(TrainingDetails.class, app.screen.getClass());
        waitForRows("grd_view");
        // Training details are checked through a date in the rows.
        assertTrue(rows("grd_view").contains("12 फरवरी"));
        app.back().back().tap("हमारे किसान");
        assertEquals(KisaanDetails.class, app.screen.getClass());
        assertEquals("हमारे किसान", app.screen.getIntent().getStringExtra("KvK"));
        waitForRows("grd_view");
        assertTrue(rows("grd_view").contains("सीता कुमारी"));
        // The more_detail button in a farmer row opens that farmer's page.
        app.inRow("grd_view", 1, "more_detail");
        assertEquals(Ourfarmers.class, app.screen.getClass());
        app.until(() -> app.describe(app.view("txt_wnview")).contains("सीता कुमारी ने नई तकनीक"));
    }

    /** Waits for a first visit's blocking load: its "Please wait" dialog closes after the reply is shown. */
    private void waitForFirstLoad() throws Exception {
        // Checks only the latest dialog, which must be the page's progress dialog from its first
        // visit.
        app.until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCentreWithoutPagesShowsThemBlankOnTheFirstVisitAndFromTheStoredCopy() throws Exception {
        app.tap("प्रसार शिक्षा").tap("कृषि विज्ञान केंद्र");
        // The centre in row 2 has no page content on the backend.
        waitForRows("grd_view").inRow("grd_view", 2, "txt_name");
        app.until(() -> app.text("btn_chaupal").equals("किसान चौपाल"));
        for (String page : new String[]{"हमारे बारे में", "किसान चौपाल", "वीडियो कॉन्फ्रेंस", "अन्य जानकारी"}) {
            app.tap(page);
            // The first visit goes through the blocking fetch; the second is served from the
            // stored copy and must also be blank.
            waitForFirstLoad();
            app.back().tap(page);
            // The exact match, not a contains check, proves that the page is empty.
            assertEquals("  txt_wnview (page): \n", app.describe(app.view("txt_wnview")));
            app.back();
        }
    }

    @Test
    public void anUpdateWithoutAPageOpensBlankAlsoFromAnEmptyStoredCopy() throws Exception {
        app.tap("किसान सूचना");
        waitForRows("grd_view").item("grd_view", 2);
        assertEquals(kisanUpdatedetails.class, app.screen.getClass());
        waitForFirstLoad();
        // The key joins the update's name with kisansuchna; storing an empty JSON array gives a
        // stored copy with no records, and reopening must still reach the details screen.
        My.setSession(app.screen, "कृषि मेलाkisansuchna", "[]");
        app.back().item("grd_view", 2);
        assertEquals(kisanUpdatedetails.class, app.screen.getClass());
    }

    @Test
    public void literatureDownloadsADocumentIntoDownloadAndOpensIt() throws Exception {
        // The download folder is created for this test and removed in finally, even when an
        // assertion fails.
        Runnable removeDownloadFolder = Driver.provideDownloadFolder();
        try {
            app.tap("प्रसार शिक्षा").tap("कृषि साहित्य");
            assertEquals(KrishiSahitya.class, app.screen.getClass());
            waitForRows("grd_view");
            assertTrue(rows("grd_view").contains("पशु स्वास्थ्य कैलेंडर"));
            app.started().clear();
            // The download finishes asynchronously, so the test waits until the view intent is
            // started.
            app.inRow("grd_view", 1, "img_image").until(() -> !app.started().isEmpty());
            Intent view = app.started().get(0);
            assertEquals("image/*", view.getType());
            File document = new File(view.getData().getPath());
            // The file must sit directly in Driver.DOWNLOAD and be non-empty; it is deleted
            // afterwards.
            assertEquals(Driver.DOWNLOAD, document.getParentFile());
            assertTrue(document.length() > 0);
            document.delete();
        } finally {
            removeDownloadFolder.run();
        }
    }

    @Test
    public void aListOpenedAgainShowsItsStoredCopyAtOnceAndRefreshesIt() throws Exception {
        String stale = "[{\"Crop_Name\":\"पुरानी फसल\",\"Cat_Name\":\"खरीफ\",\"ImagePath\":\"null\"}]";
        // Waits for Home's prefetch to fill the key first, so the prefetch cannot overwrite the
        // stale copy afterwards.
        app.until(() -> !My.getSession(app.screen, "फसल सुरक्षाfasal").isEmpty());
        My.setSession(app.screen, "फसल सुरक्षाfasal", stale);
        app.tap("फसल सुरक्षा");
        // Read without waiting: the single stored row must show before any fetch completes.
        assertEquals(1, app.rows("grd_view"));
        assertTrue(rows("grd_view").contains("पुरानी फसल"));
        // The refresh must then put the fetched list back into the store.
        app.until(() -> My.getSession(app.screen, "फसल सुरक्षाfasal").contains("आलू"));
    }

    @Test
    public void homePrefetchesTheFirstThreeTilesLists() throws Exception {
        // Keys join the tile title with a suffix per screen, including the literal text null for
        // crop management.
        app.until(() -> !My.getSession(app.screen, "फसल प्रबंधनnull").isEmpty()
                && !My.getSession(app.screen, "फसल सुरक्षाfasal").isEmpty()
                && !My.getSession(app.screen, "पशुपालनamilmal").isEmpty());
        app.tap("पशुपालन");
        // The rows are read without waiting, so they must come from the prefetched store.
        assertTrue(rows("grd_view").contains("बकरी"));
    }

    @Test
    public void farmerPageIsStoredOnTheFirstVisitShownFromStoreNextTimeAndRefreshed() throws Exception {
        // The page's key joins Kvk_name, Kid and our_farmer, e.g. पटना + 11 + our_farmer.
        app.start(Ourfarmers.class, new Intent().putExtra("Kvk_name", "पटना").putExtra("Kid", "11"));
        app.until(() -> My.getSession(app.screen, "पटना11our_farmer").contains("सुरेश यादव"));
        My.setSession(app.screen, "पटना11our_farmer", "[{\"Details\":\"<p>पुराना पन्ना</p>\"}]");
        app.start(Ourfarmers.class, new Intent().putExtra("Kvk_name", "पटना").putExtra("Kid", "11"));
        // Checked without waiting: the stored page must show at once, before the refresh replaces
        // it in the store.
        assertTrue(app.describe(app.view("txt_wnview")).contains("पुराना पन्ना"));
        app.until(() -> My.getSession(app.screen, "पटना11our_farmer").contains("सुरेश यादव"));
    }
}
