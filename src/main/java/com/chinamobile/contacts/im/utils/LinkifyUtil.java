/*
 * Finds web, email, phone and map-address links in a Spannable and attaches SubURLSpan spans to
 * them. addSuperLinks removes old SubURLSpans, gathers candidate LinkSpecs for each link type the
 * mask selects, drops overlapping candidates with pruneOverlaps and then applies the ones that
 * remain. makeUrl turns each match into a URL with a normalized scheme.
 */
package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.util.Linkify;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import android.util.Patterns;

import java.util.regex.Pattern;

public class LinkifyUtil extends Linkify {
	public static boolean addSuperLinks(Context context, Spannable spannable,
			int mask) {
		if (mask == 0) {
			return false;
		}
		// Old SubURLSpans are removed as soon as any mask bit is set, even if no new links are
		// found afterwards.
		SubURLSpan[] old = spannable.getSpans(0, spannable.length(),
				SubURLSpan.class);
		for (int i = old.length - 1; i >= 0; i--) {
			spannable.removeSpan(old[i]);
		}

		ArrayList<LinkSpec> links = new ArrayList<LinkSpec>();

		if ((mask & Linkify.WEB_URLS) != 0) {
			gatherLinks(links, spannable, Patterns.WEB_URL, new String[] {
					"http://", "https://", "rtsp://" }, sUrlMatchFilter, null);
		}
		if ((mask & Linkify.EMAIL_ADDRESSES) != 0) {
			gatherLinks(links, spannable, Patterns.EMAIL_ADDRESS,
					new String[] { "mailto:" }, null, null);
		}
		if ((mask & Linkify.PHONE_NUMBERS) != 0) {
			gatherLinks(links, spannable, Patterns.PHONE,
					new String[] { "tel:" }, sPhoneNumberMatchFilter,
					sPhoneNumberTransformFilter);
		}
		if ((mask & Linkify.MAP_ADDRESSES) != 0) {
			gatherMapLinks(links, spannable);
		}

		pruneOverlaps(links);

		if (links.size() == 0) {
			return false;
		}

		for (LinkSpec link : links) {
			applyLink(context, link.url, link.start, link.end, spannable);
		}

		return true;
	}

	private static final void applyLink(Context context, String url, int start,
			int end, Spannable text) {
		SubURLSpan span = new SubURLSpan(context, url);

		text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private static final void gatherLinks(ArrayList<LinkSpec> links,
			Spannable s, Pattern pattern, String[] schemes, MatchFilter matchFilter, TransformFilter transformFilter) {
		Matcher m = pattern.matcher(s);

		while (m.find()) {
			int start = m.start();
			int end = m.end();

			if (matchFilter == null || matchFilter.acceptMatch(s, start, end)) {
				LinkSpec spec = new LinkSpec();
				String url = makeUrl(m.group(0), schemes, m, transformFilter);
							
				spec.url = url;
                spec.start = start;
                spec.end = end;
                links.add(spec);          
			}
		}
	}

	private static final void gatherMapLinks(ArrayList<LinkSpec> links,
			Spannable s) {
		String string = s.toString();
		String address;
		int base = 0;

		// Each address is searched for only in the text left after the previous one, and base adds
		// the cut-off length back. For example, an address found at offset 2 with length 4 gets
		// the range base+2 to base+6, and the next search starts 6 characters further on.
		while ((address = WebView.findAddress(string)) != null) {
			int start = string.indexOf(address);

			if (start < 0) {
				break;
			}

			LinkSpec spec = new LinkSpec();
			int length = address.length();
			int end = start + length;

			spec.start = base + start;
			spec.end = base + end;
			string = string.substring(end);
			base += end;

			String encodedAddress = null;

			try {
				encodedAddress = URLEncoder.encode(address, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// An encoding failure skips this address, but the text has already been moved past
				// it.
				continue;
			}

			spec.url = "geo:0,0?q=" + encodedAddress;
			links.add(spec);
		}
	}

	private static final void pruneOverlaps(ArrayList<LinkSpec> links) {
		// Sorts by start and, for equal starts, puts the longer span first, so a span comes before
		// any span nested inside it.
		Comparator<LinkSpec> c = new Comparator<LinkSpec>() {
			@Override
			public final int compare(LinkSpec a, LinkSpec b) {
				if (a.start < b.start) {
					return -1;
				}

				if (a.start > b.start) {
					return 1;
				}

				if (a.end < b.end) {
					return 1;
				}

				if (a.end > b.end) {
					return -1;
				}

				return 0;
			}
		};

		Collections.sort(links, c);

		int len = links.size();
		int i = 0;

		while (i < len - 1) {
			LinkSpec a = links.get(i);
			LinkSpec b = links.get(i + 1);
			int remove = -1;

			// When two neighbors overlap, the nested or shorter one is dropped and the same index
			// is checked again; for example, [0,6] and [4,12] drop [0,6]. Overlapping spans of
			// equal length are both kept.
			if ((a.start <= b.start) && (a.end > b.start)) {
				if (b.end <= a.end) {
					remove = i + 1;
				} else if ((a.end - a.start) > (b.end - b.start)) {
					remove = i + 1;
				} else if ((a.end - a.start) < (b.end - b.start)) {
					remove = i;
				}

				if (remove != -1) {
					links.remove(remove);
					len--;
					continue;
				}

			}

			i++;
		}
	}

	private static final String makeUrl(String url, String[] prefixes,
			Matcher m, TransformFilter filter) {
		if (filter != null) {
			url = filter.transformUrl(m, url);
		}

		boolean hasPrefix = false;

		for (int i = 0; i < prefixes.length; i++) {
			if (url.regionMatches(true, 0, prefixes[i], 0, prefixes[i].length())) {
				hasPrefix = true;

				if (!url.regionMatches(false, 0, prefixes[i], 0,
						prefixes[i].length())) {
					url = prefixes[i] + url.substring(prefixes[i].length());
				}

				break;
			}
		}

		if (!hasPrefix) {
			url = prefixes[0] + url;
		}

		return url;
	}

}
