/*
 * Finds web addresses, e-mail addresses, phone numbers and street addresses in a Spannable, chosen
 * by Linkify mask bits, and marks each one with a PhoneLinkSpan. Matches of all enabled kinds are
 * gathered into one list of LinkMatch records and overlaps are removed before any span is applied,
 * so different kinds cannot produce nested links.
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

public class LinkifyHelper extends Linkify {

  /**
   * Find all hyperlinks in the text of a Spannable object and make the links clickable.
   * Supports the following types of links:
   * <ul>
   *   <li>Web URL</li>
   *   <li>E-mail address</li>
   *   <li>Telephone number</li>
   *   <li>Street address</li>
   * </ul>
   *
   * @param text Spannable whose text is to be marked-up with links
   * @return True if at least one link is found and applied.
   */
  public static boolean addLinks(Context context, Spannable text, int mask) {
    // A zero mask returns before old spans are removed, leaving the text untouched.
    if (mask == 0) {
      return false;
    }

    // Clears only PhoneLinkSpans left by an earlier run, so rerunning does not stack links; other
    // span types are kept.
    PhoneLinkSpan[] old = text.getSpans(0, text.length(), PhoneLinkSpan.class);
    for (int i = old.length - 1; i >= 0; i--) {
      text.removeSpan(old[i]);
    }

    ArrayList<LinkMatch> links = new ArrayList<LinkMatch>();

    if ((mask & WEB_URLS) != 0) {
      collectRegexMatches(links, text, Patterns.WEB_URL,
          new String[] { "http://", "https://", "rtsp://" }, sUrlMatchFilter, null);
    }

    if ((mask & EMAIL_ADDRESSES) != 0) {
      collectRegexMatches(links, text, Patterns.EMAIL_ADDRESS,
          new String[] { "mailto:" }, null, null);
    }

    if ((mask & PHONE_NUMBERS) != 0) {
      collectRegexMatches(links, text, Patterns.PHONE,
          new String[] { "tel:" }, sPhoneNumberMatchFilter, sPhoneNumberTransformFilter);
    }

    if ((mask & MAP_ADDRESSES) != 0) {
      collectAddressMatches(links, text);
    }

    // Must run before spans are applied, because it is the only step that settles matches of
    // different kinds covering the same text.
    removeOverlaps(links);

    if (links.size() == 0) {
      return false;
    }

    for (LinkMatch link : links) {
      applySpan(context, link.url, link.start, link.end, text);
    }

    return true;
  }


  private final static void applySpan(Context context, String url, int start, int end,
                                      Spannable s) {
    PhoneLinkSpan span = new PhoneLinkSpan(context, url);
    // Exclusive at both ends, so text inserted right before or after the link is not absorbed into
    // it.
    s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  private final static void collectRegexMatches(ArrayList<LinkMatch> links,
      Spannable text, Pattern pattern, String[] schemes,
      MatchFilter matchFilter, TransformFilter transformFilter)
  {
    final Matcher m = pattern.matcher(text);

    while (m.find()) {
      int start = m.start();
      int end = m.end();

      if (matchFilter == null || matchFilter.acceptMatch(text, start, end)) {
        LinkMatch link = new LinkMatch();

        link.url = normalizeUrl(m.group(0), schemes, m, transformFilter);
        link.start = start;
        link.end = end;

        links.add(link);
      }
    }
  }

  private final static void collectAddressMatches(ArrayList<LinkMatch> links,
      Spannable text)
  {
    // WebView.findAddress returns the address text, not its position, so the loop finds it again
    // with indexOf and then searches only the text after it.
    String string = text.toString();
    String addr;
    // offset of the remaining text within the original text
    int base = 0;
    try {
      while ((addr = WebView.findAddress(string)) != null) {
        int start = string.indexOf(addr);

        if (start < 0) {
          break;
        }

        LinkMatch link = new LinkMatch();
        int end = start + addr.length();
        // base holds the offset of the remaining string within the original. Example: with base 0,
        // an address of length 10 found at index 3 gives the range 3 to 13, base becomes 13, and
        // the remaining string starts at original index 13.
        link.start = base + start;
        base += end;
        link.end = base;
        string = string.substring(end);

        try {
          // An encoding failure drops only this address; any other exception ends the scan and
          // keeps the addresses already collected.
          link.url = "geo:0,0?q=" + URLEncoder.encode(addr, "UTF-8");
          links.add(link);
        } catch (UnsupportedEncodingException e) {
        }
      }
    } catch (Exception e) {}
  }

  private final static void removeOverlaps(ArrayList<LinkMatch> links)
  {
    // Orders by start ascending and, for equal starts, by end descending, so the longer of two
    // matches that begin together comes first.
    Collections.sort(links, new Comparator() {
      public final int compare(Object a, Object b)
      {
        int a_start = ((LinkMatch) a).start;
        int b_start = ((LinkMatch) b).start;

        if (a_start < b_start) {
          return -1;
        }

        if (a_start > b_start) {
          return 1;
        }

        int a_end = ((LinkMatch) a).end;
        int b_end = ((LinkMatch) b).end;

        if (a_end > b_end) {
          return -1;
        }

        if (a_end < b_end) {
          return 1;
        }

        return 0;
      }
    });

    int len = links.size();
    int i = 0;

    while (i < len - 1) {
      LinkMatch a = links.get(i);
      LinkMatch b = links.get(i + 1);
      int remove = -1;

      // b starts inside a. A b wholly inside a is dropped; otherwise the shorter of the two goes,
      // and partial overlaps of equal length are both kept. Example: a from 0 to 10 and b from 5
      // to 20 have lengths 10 and 15, so a is removed.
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
          // The index stays put after a removal, so the surviving match is compared with its new
          // neighbour.
          continue;
        }
      }

      i++;
    }
  }

  private final static String normalizeUrl(String url, String[] schemes,
      Matcher m, TransformFilter filter)
  {
    if (filter != null) {
      url = filter.transformUrl(m, url);
    }

    boolean hasPrefix = false;

    for (int i = 0; i < schemes.length; i++) {
      if (url.regionMatches(true, 0, schemes[i], 0, schemes[i].length())) {
        hasPrefix = true;

        // Fix capitalization if necessary
        if (!url.regionMatches(false, 0, schemes[i], 0, schemes[i].length())) {
          url = schemes[i] + url.substring(schemes[i].length());
        }

        break;
      }
    }

    if (!hasPrefix) {
      url = schemes[0] + url;
    }

    return url;
  }
}
