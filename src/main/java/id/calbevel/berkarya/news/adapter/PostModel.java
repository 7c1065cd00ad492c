/*
 * Holds one post's strings in package-private final fields that PostAdapter reads directly. Gson
 * serializes these field names, so renaming a field changes the stored bookmark JSON.
 */
package id.calbevel.berkarya.news.adapter;

public class PostModel {
	final String type, id, title, content, image, date, author, url;

	public PostModel(String type, String id, String title, String content, String image, String date,
			String author, String url) {
		this.type = type;
		this.id = id;
		this.title = title;
		this.content = content;
		this.image = image;
		this.date = date;
		this.author = author;
		this.url = url;
	}

	public String getId() { return id; }
}
