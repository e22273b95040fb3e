/*
 * Builds one image description from a JSON object, with width and height defaulting to "0" and the
 * other fields to null when absent.
 */
package com.brivetor.player.common;

import org.json.JSONObject;

public class MediaImage {
	public String width = "0";
	public String height = "0";
	public String imageURL = null;
	public String hType = null;
	public String type = null; 	
	

	
	
	public MediaImage(JSONObject json, String prefix) throws Exception {
		
		// type is required: a missing key makes getString throw, and the constructor passes that
		// on.
		type = json.getString("type");
		if (json.has("htype")) {
			hType=json.getString("htype");
		}
		if (json.has("width")) {
			width=json.getString("width");
		}
		if (json.has("height")) {
			height=json.getString("height");
		}
		if (json.has("url")) {
			imageURL=json.getString("url");
			// relative image paths get the given prefix
			if (prefix != null && !imageURL.equals("")) {
				// A URL starting with "http", https included, is left as is; prefix "p/" with url
				// "a.png" gives "p/a.png".
				if (!imageURL.startsWith("http")) {
					imageURL = prefix + imageURL;
				}  					
			}
		}			
	}
}
