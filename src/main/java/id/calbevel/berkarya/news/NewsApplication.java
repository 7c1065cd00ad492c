/*
 * Publishes the Application in a static field once onCreate runs, for callers without a Context.
 */
package id.calbevel.berkarya.news;

import android.app.Application;

public class NewsApplication extends Application {
	public static NewsApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
