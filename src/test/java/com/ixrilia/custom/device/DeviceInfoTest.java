/*
 * Exercises DeviceInfo's actions against a Robolectric host: UUID generation, the window flags for
 * screen capture and keeping awake, finishing the activity, and the telephony check. The call
 * helper asserts an OK status for every action it runs, so each test checks only the message or
 * the effect on the host activity's window or state.
 */
package com.ixrilia.custom.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.ixrilia.custom.PluginHost;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final PluginHost host = new PluginHost();
    private final DeviceInfo plugin = host.load(new DeviceInfo(), "DeviceInfo");

    private PluginResult call(String action) throws Exception {
        PluginResult result = PluginHost.call(plugin, action).last();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return result;
    }

    private int windowFlags() {
        // Reads the host activity's current window attributes, which the plug-in changes through
        // the same shared activity.
        return host.activity.getWindow().getAttributes().flags;
    }

    @Test
    public void getUuidGivesANewUpperCaseUuidEachCall() throws Exception {
        String first = call("getUUID").getStrMessage();
        String second = call("getUUID").getStrMessage();
        // Requires the 8-4-4-4-12 layout in upper-case hex only; the value itself is shown as the
        // failure message.
        assertTrue(first, first.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        // Two calls must return different values, so one UUID cannot be reused across calls.
        assertNotEquals(first, second);
    }

    @Test
    public void unknownActionIsInvalid() throws Exception {
        PluginResult result = PluginHost.call(plugin, "reboot").last();
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), result.getStatus());
        assertEquals("Method not find exception!", result.getStrMessage());
    }

    @Test
    public void screenCapSetsAndClearsFlagSecure() throws Exception {
        // disableScreenCap answers with the string "true"; enableScreenCap's message is not
        // checked.
        assertEquals("true", call("disableScreenCap").getMessage());
        // Masks out FLAG_SECURE alone, so other window flags do not affect the check.
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        call("enableScreenCap");
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void sleepSetsAndClearsKeepScreenOn() throws Exception {
        call("avoidSleep");
        assertTrue((windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("resumeSleep");
        assertEquals(0, windowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void exitAppFinishesTheActivity() throws Exception {
        call("exitApp");
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void isTelephonyFollowsThePhoneType() throws Exception {
        TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // GSM counts as telephony and PHONE_TYPE_NONE does not, and the answer comes as the string
        // "true" or "false".
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertEquals("true", call("isTelephony").getMessage());
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertEquals("false", call("isTelephony").getMessage());
    }
}
