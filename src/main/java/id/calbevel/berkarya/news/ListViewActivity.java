/*
 * Shows a paged, pull-to-refresh list of posts fetched as JSON from a configurable endpoint, with
 * native ads mixed in. onCreate binds a RecyclerView to a PostAdapter backed by listRecents.
 * getArticlesData appends six posts per request at offset mStartIndex. Meanwhile loadNativeAd
 * chains NUMBER_OF_ADS ad loads, and insertAdsInItems splices the results into the same list. The
 * mIsStillLoading flag gates scroll-triggered paging, and swipe refresh resets the paging state
 * and clears the list before reloading.
 */
package id.calbevel.berkarya.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import id.calbevel.berkarya.news.adapter.PostAdapter;
import id.calbevel.berkarya.news.adapter.PostModel;
import id.calbevel.berkarya.news.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewActivity extends AppCompatActivity {
	private static final int REQUEST_PERMISSION = 111;
	/**
	 * Number of ad load attempts per round; successes and failures both count, so at most this
	 * many ads are inserted each round.
	 */
	public static final int NUMBER_OF_ADS = 3;
	public static final int ITEMS_PER_AD = 0;

	Context ctx;
	ProgressBar progress;
	ShimmerRecyclerView shimmerRecycler;

	RequestQueue requestQueue;
	private PostAdapter verticalAdapter;
	private RecyclerView verticalList;

	/**
	 * Adapter's backing list, holding both PostModel and NativeAd objects; response callbacks and
	 * ad insertion both mutate it, so each change is followed by an adapter notification.
	 */
	private List<Object> listRecents = new ArrayList<>();
	private List<NativeAd> mNativeAds = new ArrayList<>();

	String TAG = ListViewActivity.class.getSimpleName();
	/**
	 * Count of pages loaded so far, compared with the server's "pages" value; mStartIndex is the
	 * request offset and advances by 6 per page to match count=6.
	 */
	private Integer mCurrentPage = 1;
	private int mStartIndex = 0;
	/**
	 * True only while another page may be fetched; the scroll listener consumes it so one scroll
	 * burst schedules a single request.
	 */
	private boolean mIsStillLoading = true;
	private boolean mIsAppFirstLaunched = true;
	private SwipeRefreshLayout mSwipeRefreshLayout = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		MobileAds.initialize(this, getString(R.string.ad_app_id));

		checkConnection();

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle("");
		toolbar.setNavigationIcon(R.drawable.calbevel);
		toolbar.setPadding(10,0,0,0);

		setSupportActionBar(toolbar);

		ctx = getApplicationContext();

		// Progress bar
		progress = findViewById(R.id.progressBar);

		shimmerRecycler = findViewById(R.id.shimmer_recycler_view);
		// Placeholder rows stay visible until the first response or error hides them.
		shimmerRecycler.showShimmerAdapter();
		// Vertical list view
		verticalList = findViewById(R.id.recyle_view);

		verticalList.setNestedScrollingEnabled(false);

		progress.setVisibility(View.VISIBLE);
		shimmerRecycler.setVisibility(View.VISIBLE);

		LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(ListViewActivity.this,
				LinearLayoutManager.VERTICAL, false);
		verticalList.setLayoutManager(verticalLayoutManager);

		// The queue must exist before getArticlesData runs below.
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		verticalAdapter = new PostAdapter(ListViewActivity.this, listRecents);
		verticalList.setAdapter(verticalAdapter);
		verticalList.addOnScrollListener(recyclerViewOnScrollListener);

		mCurrentPage = 1;
		mStartIndex = 0;

		// Posts and ads load independently; if the ads finish first, the list is still empty and
		// they land at positions 0, 1 and 2.
		getArticlesData();
		loadNativeAd();

		mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

			@Override
			public void onRefresh() {

				// Reset Page & Start Index
				mCurrentPage = 1;
				// Resetting paging makes the next request use offset=0.
				mStartIndex = 0;
				progress.setVisibility(View.VISIBLE);
				shimmerRecycler.setVisibility(View.VISIBLE);

				// Clearing before refetching avoids duplicate posts, and notifying keeps the
				// RecyclerView from binding removed positions.
				listRecents.clear();
				verticalAdapter.notifyDataSetChanged();

				// Load Data
				getArticlesData();
				loadNativeAd();

				// The swipe indicator stops at once rather than on response; the progress bar and
				// shimmer cover the loading.
				if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});

	}

	private RecyclerView.OnScrollListener recyclerViewOnScrollListener
			= new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// onScrolled fires many times per scroll, so clearing the flag first keeps later
			// callbacks from queueing more requests; only a response with pages remaining sets it
			// again.
			if (mIsStillLoading) {
				mIsStillLoading = false;
				progress.setVisibility(View.VISIBLE);

				// Runs the next page fetch and a new ad round on the main thread after 3000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						getArticlesData();
						loadNativeAd();
					}
				},3000);
			} else {
				mIsStillLoading = false;
			}
		}
	};

	// Spreads the loaded native ads evenly over the list
	private void insertAdsInItems() {
		if (mNativeAds.size() <= 0) {
			return;
		}

		// Worked example: 12 posts and 3 ads give an offset of 5, so ads go to positions 0, 5 and
		// 10 of the growing list.
		int offset = (listRecents.size() / mNativeAds.size()) + 1;
		int index = 0;
		for (NativeAd ad : mNativeAds) {
			listRecents.add(index, ad);
			index = index + offset;
		}
		// Clearing the ads keeps the next round from inserting the same ones again.
		mNativeAds.clear();
		verticalAdapter.notifyDataSetChanged();

	}

	private void loadNativeAd() {

		loadNativeAd(0);

	}

	/**
	 * Each load completion, success or failure, starts the next attempt with count+1, so loads run
	 * one after another. With 3 ads, attempts run at 0, 1 and 2, and the call at 3 inserts what
	 * was collected.
	 */
	private void loadNativeAd(final int adLoadCount) {

		if (adLoadCount >= NUMBER_OF_ADS) {
			insertAdsInItems();
			return;
		}

		// Accepts either an app-install or a content ad; whichever format arrives is collected.
		AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.ad_app_id360x100));
		builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
				mNativeAds.add(appInstallAd);

				loadNativeAd(adLoadCount + 1);
			}
		})
				.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
					@Override
					public void onContentAdLoaded(NativeContentAd contentAd) {
						mNativeAds.add(contentAd);
						loadNativeAd(adLoadCount + 1);
					}
				})
				.withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
								+ " load another.");
						loadNativeAd(adLoadCount + 1);
					}
				});

		AdLoader adLoader = builder.build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	private void getArticlesData() {
		// The base URL comes from the "api_url" preference or falls back to the default. The query
		// asks for 6 published posts starting at mStartIndex, so the third page uses offset=12.
		String url = PreferenceManager.getDefaultSharedPreferences(this).getString("api_url",
				"https://news-site.example/api/get_posts/") + "?count=6&status=published&offset="+mStartIndex;
		Log.d(TAG, url);
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			Integer mTotalPages;

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, response.toString());
				try {

					Log.e(TAG, url);

					//To get post from server
					JSONArray posts = response.getJSONArray("posts");
					if (posts.length() > 0)
					{
						for (int i = 0; i < posts.length(); i++) {
							JSONObject post = posts.getJSONObject(i);

							// Keeps the URL of the last attachment, or an empty string if there
							// are none. A post without "attachments" or "author" throws and ends
							// parsing of this page, but posts added before it stay.
							JSONArray attachments = post.getJSONArray("attachments");
							String featuredImageUrl = "";
							for (int j = 0; j < attachments.length(); j++) {
								JSONObject attachment = attachments.getJSONObject(j);
								featuredImageUrl = attachment.getString("url");
							}

							JSONObject author = post.getJSONObject("author");

							listRecents.add(new PostModel("post",
									post.getString("id"),
									post.getString("title"),
									post.getString("content"),
									featuredImageUrl,
									post.getString("date"),
									author.getString("name"),
									post.getString("url")));

							// Notifies per item so each post's insertion is shown as it is added.
							verticalAdapter.notifyItemInserted(listRecents.size() - 1);

						}

						progress.setVisibility(View.GONE);
						// Example: with pages=4 and mCurrentPage=1, the page becomes 2, the offset
						// becomes 6 and the flag becomes true. On the last page, the false flag
						// stops scroll loading.
						mTotalPages = response.getInt("pages");
						if (mCurrentPage < mTotalPages) {
							mCurrentPage = mCurrentPage + 1;
							mStartIndex = mStartIndex + 6;
							mIsStillLoading = true;
						} else {
							mIsStillLoading = false;
						}
						Log.e("x", String.valueOf(mStartIndex) + "->" + posts.toString());
					} else {
						if (mIsAppFirstLaunched) {
							int itemCount = verticalAdapter.getItemCount();
						}
						// An empty page ends scroll-triggered paging.
						mIsStillLoading = false;
					}
				} catch (JSONException e) {
					Log.d(TAG, "JSON Parsing error: " + e.getMessage());
					progress.setVisibility(View.GONE);
					shimmerRecycler.setVisibility(View.GONE);
				}
				// Both indicators are hidden whatever the parse outcome.
				progress.setVisibility(View.GONE);
				shimmerRecycler.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "on Error Response: " + error.getMessage());
				try {
					if (error instanceof NoConnectionError) {
					}
					if (listRecents.size() == 0) {

					} else {
						mIsStillLoading = false;
					}

					// Any network error stops scroll paging until a later successful response sets
					// the flag again.
					mIsStillLoading = false;
				} catch (Exception e) {
					Log.d(TAG, "failed catch volley " + e.toString());
					progress.setVisibility(View.GONE);
					shimmerRecycler.setVisibility(View.GONE);
				}
				progress.setVisibility(View.GONE);
				shimmerRecycler.setVisibility(View.GONE);
			}
		});
		// 1000 ms timeout with one retry; a multiplier of 1.0 keeps the retry's timeout at 1000
		// ms.
		request.setRetryPolicy(new DefaultRetryPolicy(1000,
				1,
				1.0f));
		//add request to queue
		requestQueue.add(request);
	}

	// Method to manually check connection status and show it in a toast
	private void checkConnection() {
		boolean isConnected = ConnectivityReceiver.isConnected();
		String message;
		if (isConnected) {
			message = "Good! Connected to Internet";
		} else {
			message = "Sorry! Not connected to internet";
		}

		// Only informs the user; loading proceeds regardless of the result.
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle presses on the action bar items
		if (item.getItemId() == R.id.bookmark) {
			// Opens the bookmarks screen; super still receives the event.
			startActivity(new Intent(this, BookmarkActivity.class));
		}

		return super.onOptionsItemSelected(item);
	}
}
