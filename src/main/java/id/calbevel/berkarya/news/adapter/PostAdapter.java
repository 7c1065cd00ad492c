/*
 * Binds a mixed list of posts and native ads to RecyclerView rows. Posts get the item_post layout
 * with title, author, date and a network image; ads get a plain TextView showing their headline.
 * The view type doubles as the layout resource to inflate, with 0 marking ad rows. Tapping a post
 * row opens its url in a viewer, and a long press stores the post through BookmarkActivity.save.
 */
package id.calbevel.berkarya.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import id.calbevel.berkarya.news.BookmarkActivity;
import id.calbevel.berkarya.news.R;

import java.util.List;

public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context ctx;
	private final List<Object> items;
	private final ImageLoader imageLoader;

	public PostAdapter(Context ctx, List<Object> items) {
		this.ctx = ctx;
		this.items = items;
		// This ImageCache stores nothing: getBitmap always misses and putBitmap discards.
		// ImageLoader therefore requests every image through this adapter's own Volley queue.
		imageLoader = new ImageLoader(Volley.newRequestQueue(ctx), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return null;
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
			}
		});
	}

	@Override
	public int getItemViewType(int position) {
		// Android resource ids are never 0, so 0 cannot clash with a layout id.
		return items.get(position) instanceof PostModel ? R.layout.item_post : 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but attachToRoot false keeps the layout params while leaving
		// the attaching to RecyclerView.
		View row = viewType == 0 ? new TextView(ctx) : LayoutInflater.from(ctx).inflate(viewType, parent, false);
		// RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
		return new RecyclerView.ViewHolder(row) {};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Object item = items.get(position);
		// A non-post item that is not a NativeContentAd is cast to NativeAppInstallAd, so any
		// other type throws ClassCastException.
		if (!(item instanceof PostModel)) {
			((TextView) holder.itemView).setText(item instanceof NativeContentAd
					? ((NativeContentAd) item).getHeadline() : ((NativeAppInstallAd) item).getHeadline());
			return;
		}
		PostModel post = (PostModel) item;
		View row = holder.itemView;
		((TextView) row.findViewById(R.id.title)).setText(post.title);
		((TextView) row.findViewById(R.id.author)).setText(post.author);
		((TextView) row.findViewById(R.id.date)).setText(post.date);
		((NetworkImageView) row.findViewById(R.id.image)).setImageUrl(post.image, imageLoader);
		// The listeners are replaced on every bind because rows are recycled; each lambda captures
		// the post for the current position.
		row.setOnClickListener(v -> ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.url))));
		row.setOnLongClickListener(v -> {
			BookmarkActivity.save(ctx, post);
			Toast.makeText(ctx, "Saved to bookmarks", Toast.LENGTH_SHORT).show();
			// Returning true consumes the long press, so releasing it does not also fire the click
			// that opens the url.
			return true;
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
