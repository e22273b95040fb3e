/*
 * Holds one forum category as plain fields that are read and written through getters and setters;
 * only the name setter changes its input, so the name read back is already quote-escaped.
 */
package app.forum.client.data.model;

public class Category {
	private String categoryID;
	private String categoryName;	
	private int parentId;
	private boolean visible;
	private String type;
	private String orderValue;
	private String subCount;
	
	public String getCategoryID() {
		return categoryID;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public String getOrderValue() {
		return orderValue;
	}
	public int getParentId() {
		return parentId;
	}
	public String getSubCount() {
		return subCount;
	}
	public String getType() {
		return type;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setCategoryId(String string) {
		categoryID = string;
	}
	/**
	 * A null argument throws NullPointerException at the indexOf check. "O'Brien" is stored as
	 * "O''Brien", and passing that stored value back in doubles the quotes again.
	 */
	public void setCategoryName(String string) {
		categoryName = string;
		// single quotes are doubled so the name can be embedded in SQL literals
		if(categoryName.indexOf("'") > -1)
			categoryName = categoryName.replaceAll("'", "''");
	}
	public void setOrderValue(String string) {
		orderValue = string;
	}
	public void setParentID(int i) {
		parentId = i;
	}
	public void setSubCount(String string) {
		subCount = string;
	}
	public void setType(String string) {
		type = string;
	}
	public void setVisible(boolean b) {
		visible = b;
	}	
}
