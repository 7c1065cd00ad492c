/*
 * Bookmarks are saved as Gson JSON in the private "bookmarks" SharedPreferences file, keyed by
 * post id. The screen reads them all back and shows them with PostAdapter in a RecyclerView built
 * in code, without a layout file.
 */
package id.calbevel.berkarya.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;

import id.calbevel.berkarya.news.adapter.PostAdapter;
import id.calbevel.berkarya.news.adapter.PostModel;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends AppCompatActivity {
	private static final Gson GSON = new Gson();

	public static void save(Context ctx, PostModel post) {
		// Keying by id means saving the same post again overwrites its entry rather than adding a
		// second one. apply() writes to disk in the background.
		ctx.getSharedPreferences("bookmarks", MODE_PRIVATE).edit().putString(post.getId(), GSON.toJson(post)).apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Object> posts = new ArrayList<>();
		// getAll gives no ordering guarantee, so bookmarks need not appear in the order they were
		// saved.
		for (Object saved : getSharedPreferences("bookmarks", MODE_PRIVATE).getAll().values()) {
			posts.add(GSON.fromJson((String) saved, PostModel.class));
		}
		RecyclerView list = new RecyclerView(this);
		// Giving the list the id recyle_view lets code that looks views up by that id find it here
		// too.
		list.setId(R.id.recyle_view);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new PostAdapter(this, posts));
		setContentView(list);
	}
}
