/*
 * Static network helpers: one reports whether a connection is up, the other cancels and halts a
 * Volley queue.
 */
package Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class UtilsData {

    /**
     * False when no network is active, since getActiveNetworkInfo then returns null, or when the
     * active one is not yet connected.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Cancels every request of a screen that is gone, so no answer reaches it, and stops the queue's threads. */
    public static void stopQueue(RequestQueue requestQueue) {
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.stop();
    }
}
