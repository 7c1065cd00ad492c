// Ad service stand-in: loadAd answers a second later, on the calling thread, with a test ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
	private NativeContentAd.OnContentAdLoadedListener listener;

	public void loadAd(AdRequest request) {
		// Ignores the request and always posts one content ad a second later, unlike the real
		// network fetch.
		new Handler().postDelayed(() -> listener.onContentAdLoaded(new NativeContentAd("Test ad")), 1000);
	}

	public static class Builder {
		private final AdLoader loader = new AdLoader();

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
			loader.listener = listener;
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			return this;
		}

		public AdLoader build() {
			return loader;
		}
	}
}
