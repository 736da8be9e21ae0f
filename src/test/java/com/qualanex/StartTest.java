/*
 * Checks app start: the Application is an AppRootImpl with a media handler and ACRA showing a
 * toast on crash, the splash picks its next screen by the ActivatedBySMS setting, and the
 * activation screen sends an SMS, sets that setting and moves to MainActivity.
 */
package com.qualanex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.qualanex.util.AppRootImpl;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSmsManager;

import ir.velvotia.karinautils.main.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1, 2, 27 (crash reports): the app class, the splash routes and the SMS activation. */
public class StartTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchRoutesBySmsFlag() {
        AppRootImpl root = (AppRootImpl) app;
        assertNotNull(root.getMediaHandler());
        assertEquals(ReportingInteractionMode.TOAST, ACRA.getConfig().mode());
        assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
        assertNotNull(ACRA.getErrorReporter());

        // With ActivatedBySMS unset the splash leads to activation; once it is true, a newly
        // launched splash leads to MainActivity.
        assertEquals(ActivationSMSActivity.class.getName(), afterSplash());
        AppSettings.setValue(app, "ActivatedBySMS", true);
        assertEquals(MainActivity.class.getName(), afterSplash());
    }

    private String afterSplash() {
        Activity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN).setClass(app, SplashActivity.class));
        // Together the two waits place the splash's switch between 900 and 1000 ms: nothing is
        // started at 900, and by 1000 the splash is finishing and has started the next screen.
        idleFor(900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void smsActivation() throws Exception {
        // The SMS text is made from manufacturer, model and device id; the manufacturer, set here
        // in lower case, appears with a capital first letter.
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setModel("SM-G900");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("359881030314356");
        Activity activation = launch(ActivationSMSActivity.class, new Intent(app, ActivationSMSActivity.class));

        // One click sends the SMS, stores the setting, makes the button non-clickable, finishes
        // the activity and starts MainActivity.
        activation.findViewById(R.id.send).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(app.getString(R.string.sms_no_free), sms.getDestinationAddress());
        assertEquals("MAQualaNex /Samsung SM-G900/359881030314356", sms.getText());
        assertTrue(AppSettings.getBoolean(app, "ActivatedBySMS", false));
        assertTrue(activation.isFinishing());
        assertFalse(activation.findViewById(R.id.send).isClickable());
        assertEquals(MainActivity.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
    }
}
