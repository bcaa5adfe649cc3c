// Stand-in for the Vungle SDK's VungleException (com.vungle:publisher-sdk-android, not served here).
package com.vungle.warren.error;

public class VungleException extends Exception {
    public VungleException(String message) { super(message); }
}
