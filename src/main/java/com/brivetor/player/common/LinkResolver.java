/*
 * Maps names to links by testing each name against stored regular expressions in insertion order,
 * falling back to a default link.
 */
package com.brivetor.player.common;

import java.util.LinkedList;

public class LinkResolver {
	private String defaultLink;
	private LinkedList<String> names = new LinkedList<String>();
	private LinkedList<String> links = new LinkedList<String>();

	// the name "esotericdefault" marks the fallback link
	public void addItem(String matchingName, String link) {
		// Patterns are stored lower-cased, but findLink does not lower-case its input, and the
		// default check compares the name as given.
		names.addLast(matchingName.toLowerCase());
		links.addLast(link);
		if (matchingName.equals("esotericdefault")) {
			defaultLink = link;
		}
	}

	// names are used as regular expressions
	public String findLink(String name) {
		// matches must fit the whole name; the first hit wins, otherwise the default is returned,
		// or null if none was added.
		String returnLink = defaultLink;
		for (int i=0;i<names.size();i++) {
			if (name.matches(names.get(i))) {
				returnLink=links.get(i);
				break;
			}
			
		}
		
		return returnLink;
	}
}
