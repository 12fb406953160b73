/*
 * Broadcast receiver whose only action on any delivered intent is logging a fixed debug message;
 * it reads neither the context nor the intent.
 */
package ba.studomat.application.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.logger.Logger;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.d("Network changed!");
    }
}
