// Stands in for IronSource mediation SDK 6.x's com.ironsource.mediationsdk.integration.IntegrationHelper.
// There is no SDK integration to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
    }
}
