// Ad service stand-in.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
}
