/*
 * Tells callers whether the device is online, so they can fetch or show the connection alert.
 */
package quaretia.io.quaretia.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivity {

    /**
     * Whether the device's active network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline instead of throwing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
