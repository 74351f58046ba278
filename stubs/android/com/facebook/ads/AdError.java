// Stands in for Facebook Audience Network 5.x's com.facebook.ads.AdError.
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
