// Ad service stand-in.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
	private final CharSequence headline;

	/**
	 * Constructible here, unlike the real abstract class.
	 */
	public NativeContentAd(CharSequence headline) {
		this.headline = headline;
	}

	public CharSequence getHeadline() {
		return headline;
	}

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd contentAd);
	}
}
