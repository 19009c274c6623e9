/*
 * Holds one update-check result as a plain mutable bean: title, link and description text plus
 * integer status and display values, each with its own unchecked getter and setter.
 */
package cn.solrelin.checkversion.item;

public class UpdateItem {
	private String title = "";
	private String link = "";
	private String description = "";
	/**
	 * Both ints start at 0 and take any value; the strings start empty rather than null.
	 */
	private int status;
	private int display;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}
}
