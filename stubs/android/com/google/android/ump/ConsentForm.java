// Stand-in for UMP's ConsentForm (user-messaging-platform, not served here): only its dismiss listener.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
