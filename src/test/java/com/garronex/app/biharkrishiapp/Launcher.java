package com.garronex.app.biharkrishiapp;

import android.app.Notification;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app on its host, Robolectric, with the backend stand-in running: the launcher
 * activity, its 3 s timer, then each step of -Dsteps (";" between steps), printing every screen
 * reached. Steps: type ID TEXT, click ID, tap LABEL, item LIST N, inrow LIST N ID, select SPINNER N,
 * photo (camera, then crop, after a tap that offers them), push KEY=VALUE,... (a push; with no
 * messagetype a notification of title and body), notification (tap the last push's), drawer ID,
 * answer LABEL, back, wait MS. Run with: mvn -q test -Dtest=Launcher [-Dsteps="..."]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    // The device's Download folder, where KrishiSahitya saves documents; removed afterwards when made here.
    private Runnable removeDownloadFolder;

    @Before
    public void provideDownloadFolder() {
        removeDownloadFolder = Driver.provideDownloadFolder();
    }

    @After
    public void removeDownloadFolder() {
        removeDownloadFolder.run();
    }

    @Test
    public void start() throws Exception {
        Driver.startBackend();
        Driver app = new Driver().launch();
        System.out.print(app.describe());
        int toasts = 0;
        Notification notification = null;
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ");
            String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
            switch (words[0]) {
                case "type": app.type(words[1], rest.substring(words[1].length()).trim()); break;
                case "click": app.click(words[1]); break;
                case "tap": app.tap(rest); break;
                case "item": app.item(words[1], Integer.parseInt(words[2])); break;
                case "inrow": app.inRow(words[1], Integer.parseInt(words[2]), words[3]); break;
                case "select": app.select(words[1], Integer.parseInt(words[2])); break;
                case "photo": app.photo(); break;
                case "push":
                    Map<String, String> data = new HashMap<>();
                    for (String pair : rest.split(",")) {
                        data.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
                    }
                    notification = Driver.push(data);
                    break;
                case "notification": app.tap(notification); break;
                case "drawer": app.drawer(words[1]); break;
                case "answer": app.answer(rest); break;
                case "back": app.back(); break;
                case "wait": app.settle(Long.parseLong(words[1])); break;
                default: continue;
            }
            System.out.print("> " + step.trim() + "\n" + app.describe());
            for (Intent other : app.started()) {
                System.out.println("-- started " + other + " " + other.getData());
            }
            app.started().clear();
            if (words[0].equals("push")) {
                System.out.println("-- notification " + (notification == null ? "none" : notification.extras.getString(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("-- toast " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
