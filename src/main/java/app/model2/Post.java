/*
 * Holds one post's fields; all are set once in the constructor and then exposed only through
 * getters.
 */
package app.model2;

public class Post {
	private final String message;
	private final String author;
	private final String id;
	private final String link;
	private final String updatedTime;
	private final String type;

	/**
	 * message and link may be null when the source JSON lacked them; note that link comes after id
	 * in the parameter order, not beside message.
	 */
	public Post(String message, String author, String id, String link, String updatedTime, String type) {
		this.message = message;
		this.author = author;
		this.id = id;
		this.link = link;
		this.updatedTime = updatedTime;
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public String getAuthor() {
		return author;
	}

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public String getType() {
		return type;
	}
}
