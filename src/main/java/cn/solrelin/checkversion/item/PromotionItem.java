/*
 * Holds one promotion entry as a plain mutable bean: four text values (title, link, description,
 * store) and four integers (width, height, x, y), each read and written through its own getter and
 * setter, with no checks and no shared state.
 */
package cn.solrelin.checkversion.item;

public class PromotionItem {
	/**
	 * The text fields start as empty strings, so getters return "" rather than null unless a
	 * setter is given null.
	 */
	private String title = "";
	private String link = "";
	private String description = "";
	private String store = "";
	/**
	 * The sizes and position start at 0, and the setters take any int as given, including negative
	 * values.
	 */
	private int width;
	private int height;
	private int x;
	private int y;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
