/*
 * Verifies how the game activity hands account, statistic, payment and quit calls to the common
 * SDK, and how SDK answers reach the scripts. Outgoing calls are read as "doCallFunc" lines from
 * Game.sdk(). Answers are injected through the ICommonCallback from Game.sdkCallback(). Results
 * are read from Game.unity() lines and from logs under the Webus tag.
 */
package com.obvifen.x3dgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.obvifen.commonsdk.ICommonCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformSdkTest {

    private static int count(List<String> lines, String prefix) {
        int n = 0;
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    private static <T> T last(List<T> lines) {
        // Throws on an empty list.
        return lines.get(lines.size() - 1);
    }

    @Test
    public void accountCallsReachTheSdk() {
        X3DGameActivity activity = Game.launch();
        activity.OpenLogin();
        assertEquals("doCallFunc 18 null null", last(Game.sdk()));
        activity.OpenUserPanel();
        assertEquals("doCallFunc 9 null null", last(Game.sdk()));

        activity.setUserInfo(1, 12, 7, "u1", "player", "", "Hero", 5, "guild");
        // A second call for the same role, with only the level changed from 5 to 6, sends no new
        // 2101 call.
        activity.setUserInfo(1, 12, 7, "u1", "player", "", "Hero", 6, "guild");
        // The trailing space in the prefix keeps other codes beginning with 2101 out of the count.
        assertEquals(1, count(Game.sdk(), "doCallFunc 2101 "));
        assertTrue(last(Game.sdk()).contains("serverName=12服"));

        // Statistic 12 stores the role creation time, which the later statistic 1 call sends as
        // roleCTime in its 2001 call.
        activity.SendStatistic(12, "1700000000");
        activity.SendStatistic(1, "1");
        assertTrue(last(Game.sdk()).startsWith("doCallFunc 2001 "));
        assertTrue(last(Game.sdk()).contains("roleCTime=1700000000"));

        activity.Logout("u1");
        assertEquals("doCallFunc 10 {username=u1} null", last(Game.sdk()));
        // After Logout the same user info is sent again, so the 2101 count reaches 2.
        activity.setUserInfo(1, 12, 7, "u1", "player", "", "Hero", 5, "guild");
        assertEquals(2, count(Game.sdk(), "doCallFunc 2101 "));
    }

    @Test
    public void statisticsRouteToTheSdkAndTheServiceModule() {
        X3DGameActivity activity = Game.launch();
        activity.SendStatistic(48, "");
        activity.SendStatistic(49, "");
        activity.SendStatistic(50, "");
        activity.SendStatistic(55, "");
        List<String> sdk = Game.sdk();
        // The last two SDK calls from these statistics are 4003 and then 60.
        assertEquals("doCallFunc 60 null null", last(sdk));
        assertEquals("doCallFunc 4003 null null", sdk.get(sdk.size() - 2));

        activity.SendStatistic(20, "{\"Charge\":\"30\",\"VipLevel\":\"2\",\"UserName\":\"Hero\"}");
        // Statistic 20 opens the questionnaire page with VipLevel passed on as vip.
        assertTrue(last(ShadowLog.getLogsForTag("Webus")).msg.startsWith("startQuesPage {"));
        assertTrue(last(ShadowLog.getLogsForTag("Webus")).msg.contains("vip=2"));
        // Data that is not JSON still opens the SVIP page.
        activity.SendStatistic(23, "no json");
        assertTrue(last(ShadowLog.getLogsForTag("Webus")).msg.startsWith("startSVIPPage"));
        // The argument "0" reaches startChatView as false.
        activity.SendStatistic(40, "0");
        assertEquals("startChatView false", last(ShadowLog.getLogsForTag("Webus")).msg);
        activity.SendStatistic(41, "");
        assertEquals("startChatPage", last(ShadowLog.getLogsForTag("Webus")).msg);
    }

    @Test
    public void sdkAnswersReachGameMain() throws Exception {
        Game.launch();
        ICommonCallback sdk = Game.sdkCallback();
        Bundle extras = new Bundle();
        extras.putString("uid", "u1");
        extras.putString("token", "abc");
        extras.putString("time", "99");
        // Code 110 with result 10 reports a login whose uid, token and time reach GameMain with a
        // computed sign.
        sdk.commonCallFunc(110, 10, "", extras);

        String login = last(Game.unity());
        assertTrue(login.startsWith("GameMain.LoginResult: "));
        JSONObject result = new JSONObject(login.substring("GameMain.LoginResult: ".length()));
        assertEquals("u1", result.getString("uid"));
        // Compared with a fixed value, so any change to the sign's inputs or recipe fails here.
        assertEquals("a5a2bbe9da835e14cee2b7901a7a52c3", result.getString("sign"));
        // Code 115 reports without a sign.
        sdk.commonCallFunc(115, 0, "", extras);
        assertFalse(last(Game.unity()).contains("sign"));

        sdk.commonCallFunc(120, 0, "", null);
        assertEquals("GameMain.CallScriptFunc: {\"callback\":17}", last(Game.unity()));

        Bundle select = new Bundle();
        select.putString("canselect", "1");
        sdk.commonCallFunc(2001, 0, "", select);
        assertEquals("GameMain.CallScriptFunc: {\"callback\":36,\"data\":\"1\"}", last(Game.unity()));
        Bundle anti = new Bundle();
        anti.putString("user_type", "adult");
        sdk.commonCallFunc(5001, 0, "", anti);
        assertEquals("GameMain.CallScriptFunc: {\"callback\":38,\"data\":\"adult\"}", last(Game.unity()));
        Bundle way = new Bundle();
        way.putString("openid", "o1");
        sdk.commonCallFunc(5100, 0, "", way);
        // The extras of 5100 become a JSON string nested as the data value, hence the escaped
        // quotes.
        assertEquals("GameMain.CallScriptFunc: {\"callback\":\"Login_Way\",\"data\":\"{\\\"openid\\\":\\\"o1\\\"}\"}", last(Game.unity()));
    }

    @Test
    public void payHandsTheOrderToTheSdkAndStaysUnpaid() {
        X3DGameActivity activity = Game.launch();
        int messages = Game.unity().size();
        // The description joins the amount 60 with the item name Gold, and the order id goes in
        // extra.
        activity.OpenPay(3, 60, 6, 1, 12, 7, "u1", "player", "S12", "Gold", 10f, "Hero", "order-1", "", "", "");

        String pay = last(Game.sdk());
        assertTrue(pay.startsWith("doCallFunc 7 "));
        assertTrue(pay.contains("description=60Gold"));
        assertTrue(pay.contains("extra=order-1"));
        // Idling runs anything posted to the main thread, and still no script message appears
        // after the pay call.
        ShadowLooper.idleMainLooper();
        assertEquals(messages, Game.unity().size());
    }

    @Test
    public void backKeyAndExitGoThroughTheSdkQuitFlow() throws Exception {
        X3DGameActivity activity = Game.launch();
        // Back is consumed and passed to SDK code 17 along with the activity class name.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(last(Game.sdk()).startsWith("doCallFunc 17 null " + X3DGameActivity.class.getName()));

        ICommonCallback sdk = Game.sdkCallback();
        // With flag true, quit answer 144 goes straight to script callback 4; with false it shows
        // a confirm dialog instead.
        activity.CallPlatformFunc(32, "{\"flag\":true}", 0);
        sdk.commonCallFunc(144, 0, "", null);
        assertEquals("GameMain.CallScriptFunc: {\"callback\":4,\"data\":\"\"}", last(Game.unity()));

        activity.CallPlatformFunc(32, "{\"flag\":false}", 0);
        sdk.commonCallFunc(144, 0, "", null);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The negative button closes the dialog without quitting.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(confirm.isShowing());
    }
}
