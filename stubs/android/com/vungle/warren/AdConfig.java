// Stand-in for the Vungle SDK's AdConfig (com.vungle:publisher-sdk-android, not served here): the play
// settings, used with its defaults only.
package com.vungle.warren;

public class AdConfig {
}
