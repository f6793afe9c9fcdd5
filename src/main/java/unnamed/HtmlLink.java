package unnamed;

import horst.HTMLPane;

import java.net.URL;

public class HtmlLink {
	private HTMLPane pane;
	public String label;
	public ElementView target;
	public String href;

	public HtmlLink(HTMLPane pane) {
		this.pane = pane;
		this.pane = pane;
	}

	/**
	 * Resolves href against the document's base URL when there is one; otherwise href is parsed on
	 * its own.
	 */
	public final URL getUrl() {
		Object obj = null;
		URL context = pane.m_document.getBaseURL();
		if (context != null)
			obj = HtmlUtils.resolveURL(context, href);
		else
			obj = HtmlUtils.createURL(href);
		return (URL) obj;
	}
}
