/*
 * Holds a link's href, target name and target view for an HTMLPane. getUrl resolves href against
 * the document's base URL when there is one, and otherwise builds the URL from href alone.
 */
package unnamed;

import horst.HTMLPane;

import java.net.URL;

public class HtmlLink {
	private HTMLPane pane;
	public String targetName;
	public ElementView target;
	public String href;

	public HtmlLink(HTMLPane pane) {
		this.pane = pane;
	}

	public final URL getUrl() {
		URL context = pane.m_document.getBaseURL();
		if (context != null)
			return HtmlUtils.resolveURL(context, href);
		else
			return HtmlUtils.createURL(href);
	}
}
