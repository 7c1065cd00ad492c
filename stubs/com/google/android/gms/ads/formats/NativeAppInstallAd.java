// Ad service stand-in.
package com.google.android.gms.ads.formats;

/**
 * Only getHeadline is declared, unlike the library's class and its other asset getters.
 */
public abstract class NativeAppInstallAd extends NativeAd {
	public abstract CharSequence getHeadline();

	public interface OnAppInstallAdLoadedListener {
		void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd);
	}
}
