// Stand-in for a third-party SDK's install-referrer BroadcastReceiver that the code knows only by
// its minified name l4.a_2 (the SDK cannot be identified). No such SDK is present here, so the
// referrer handed to it is dropped.
package l4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class a_2 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
