/*
 * Concrete application that starts ACRA crash reporting from initApp, so reporting is active
 * before the base onCreate builds the media handler.
 */
package com.qualanex.util;

import com.qualanex.R;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * Reports are sent as JSON by HTTP PUT with basic auth, and the user sees a toast with the
 * crash_toast_text string.
 */
@ReportsCrashes(
        formKey = "",
        formUri = "http://reports.example:5984/acra-ava1/_design/acra-storage/_update/report",
        formUriBasicAuthLogin = "REPORT_LOGIN_PLACEHOLDER",
        formUriBasicAuthPassword = "REPORT_PASSWORD_PLACEHOLDER",
        httpMethod = HttpSender.Method.PUT,
        mode = ReportingInteractionMode.TOAST,
        reportType = HttpSender.Type.JSON,
        resToastText = R.string.crash_toast_text
)

public class AppRootImpl extends AppRoot {


    @Override
    public void initApp() {
        ACRA.init(this);
    }

}
