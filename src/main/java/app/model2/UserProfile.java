/*
 * Holds one user's profile, filled once by the constructor; the picture is kept both as a parsed
 * Uri and as its original string.
 */
package app.model2;

import android.net.Uri;

public class UserProfile {
	private final Uri pictureUri;
	private final String pictureUrl;
	private final String name;
	private final String id;
	private final String email;
	private final String about;

	/**
	 * email may be null; about holds newline-terminated lines, one per favorite, after a leading
	 * prefix.
	 */
	public UserProfile(Uri pictureUri, String pictureUrl, String name, String id, String email, String about) {
		this.pictureUri = pictureUri;
		this.pictureUrl = pictureUrl;
		this.name = name;
		this.id = id;
		this.email = email;
		this.about = about;
	}

	public Uri getPictureUri() {
		return pictureUri;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getAbout() {
		return about;
	}
}
