/*
 * Reports whether the active network is connected, using NewsApplication.instance, so the
 * application's onCreate must run first; no active network counts as disconnected.
 */
package id.calbevel.berkarya.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import id.calbevel.berkarya.news.NewsApplication;

public class ConnectivityReceiver {
	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) NewsApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
