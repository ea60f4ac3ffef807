/*
 * Checks the device, network, storage, asset, battery and HTTP facts that the game activity
 * reports, running under Robolectric. Each test starts from a fresh Game.launch. Results come
 * either from the activity's getters or, for messages sent to the engine, from Game.unity, which
 * lists what was logged under the Unity tag.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FactsTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void deviceAndScreenFacts() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Mi 8");
        X3DGameActivity activity = Game.launch();
        assertEquals("default", activity.getOsType());
        // The model string is the manufacturer and the model, upper-cased and joined by one space,
        // while getManufacturer keeps the case it was given.
        assertEquals("XIAOMI MI 8", activity.getDeviceModel());
        assertEquals("Xiaomi", activity.getManufacturer());
        assertEquals("com.obvifen.x3dgame", activity.getPkgName());
        assertEquals("35", activity.getSdkVersion());
        assertEquals(Build.VERSION.RELEASE, activity.getAndroidVersion());
        assertTrue(activity.getNumberOfCPUCores() != 0);
        int maxFreq = activity.getCPUMaxFreqKHz();
        // Accepting -1 as well as a positive value keeps the test independent of whether the host
        // exposes a readable maximum frequency.
        assertTrue(maxFreq == -1 || maxFreq > 0);
        assertTrue(activity.getNativeHeapSize() >= activity.getNativeHeapFreeSize());
        assertTrue(activity.getNativeHeapAllocateSize() >= 0);
        assertTrue(activity.getVailMemory() >= 0);

        assertEquals(720f, activity.getScreenWidth(), 0f);
        assertEquals(1280f, activity.getScreenHeight(), 0f);
        assertEquals(320, activity.getDPI());
        // Metrics width and height are in inches: 720 / 320 = 2.25 and 1280 / 320 = 4.0, and the
        // diagonal is hypot(2.25, 4.0), about 4.59.
        assertEquals(720f / 320f, activity.getScreenMetricsWidth(), 0.01f);
        assertEquals(1280f / 320f, activity.getScreenMetricsHeight(), 0.01f);
        assertEquals((float) Math.hypot(2.25, 4.0), activity.getScreenInches(), 0.01f);
    }

    @Test
    public void networkFacts() {
        X3DGameActivity activity = Game.launch();
        assertTrue(activity.isWifiConnected());
        assertFalse(activity.is4GConnected());
        // Function 1 of CallPlatformFunc names the network kind; the steps below change the active
        // network to reach its other answers.
        assertEquals("WIFI", activity.CallPlatformFunc(1, "", 0));

        // The phone-state permission and the LTE type on both ConnectivityManager and
        // TelephonyManager are set up together, so the mobile case can resolve to "4G".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", activity.CallPlatformFunc(1, "", 0));
        assertTrue(activity.is4GConnected());
        assertFalse(activity.is3GConnected());
        assertFalse(activity.is2GConnected());
        assertTrue(activity.isInternetConnected());

        // With no active network at all, the function answers the text "null", not a null
        // reference, and isInternetConnected turns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("null", activity.CallPlatformFunc(1, "", 0));
        assertFalse(activity.isInternetConnected());

        String ip = activity.getLocalIpAddress();
        // These values depend on the host, so only their shape is checked: a dotted IPv4 address
        // or null, and a MAC as lower-case hex, empty, or the text "null".
        assertTrue(ip == null || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
        assertTrue(activity.getMacAddress().matches("[0-9a-f]*|null"));
    }

    @Test
    public void storageAndAssets() throws IOException {
        X3DGameActivity activity = Game.launch();
        String root = activity.getSdcardRootPath();
        assertTrue(root.endsWith("/"));
        // Robolectric's StatFs uses 4096-byte blocks by default, so 10 available blocks out of the
        // 100 registered give 40960 bytes.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        assertEquals(10L * 4096, activity.getSDCardAvailaleSize());
        assertEquals(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()), activity.checkSDCardUsable());

        assertArrayEquals("hello asset\n".getBytes(StandardCharsets.UTF_8), activity.readBytesFromAssets("hello.txt"));
        assertNull(activity.readBytesFromAssets("missing.txt"));

        assertTrue(activity.exportResourceFile("hello.txt", false));
        assertEquals("hello asset\n", read(root + "hello.txt"));
        assertFalse(activity.exportResourceFile("missing.txt", true));

        // The leading slash on the asset name is accepted, and the relative target lands in the
        // files directory beside the sdcard root, hence the root + "../files/" path read back.
        assertTrue(activity.exportResourceFile2OtherPath("/hello.txt", "copy/hello.txt", true));
        assertEquals("hello asset\n", read(root + "../files/copy/hello.txt"));

        // Directories are copied recursively, so the file in data/sub arrives as well as the one
        // at the top.
        assertTrue(activity.exportResourceDirectory("data/", true));
        assertEquals("one\n", read(root + "data/a.txt"));
        assertEquals("two\n", read(root + "data/sub/b.txt"));

        assertTrue(activity.IsFileExist(root + "data/a.txt"));
        assertFalse(activity.IsFileExist(root + "data/none.txt"));
        assertFalse(activity.IsFileExist(null));
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void batteryLevelComesFromTheStickyBroadcast() {
        X3DGameActivity activity = Game.launch();
        // The level travels in a sticky ACTION_BATTERY_CHANGED broadcast; idling the main looper
        // delivers it before the level is read.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(57, activity.GetBatteryLevel());
    }

    @Test
    public void getRequestSendsTheBodyToGameMain() throws Exception {
        // Binding to port 0 lets the system pick a free port, which getAddress then supplies for
        // the request URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/notice", exchange -> {
            byte[] body = "line one\nline two\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            X3DGameActivity activity = Game.launch();
            // The request completes off the test thread, so the loop polls the Unity log for up to
            // ten seconds. The body's lines arrive joined with their breaks dropped, so "line
            // one\nline two\n" becomes "line oneline two".
            activity.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/notice");
            long deadline = System.currentTimeMillis() + 10000;
            while (!Game.unity().contains("GameMain.HttpGetResponse: line oneline two") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(Game.unity().contains("GameMain.HttpGetResponse: line oneline two"));

            // An error status still answers the game, with no body.
            activity.DoGetRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/missing");
            // The server has no context for /missing, so it answers 404. List.contains matches
            // whole messages, so only a response with an empty body passes this check. This wait
            // shares the first wait's deadline.
            while (!Game.unity().contains("GameMain.HttpGetResponse: ") && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertTrue(Game.unity().contains("GameMain.HttpGetResponse: "));
        } finally {
            server.stop(0);
        }
    }
}
