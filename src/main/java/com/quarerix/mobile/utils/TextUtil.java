package com.quarerix.mobile.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;

import com.quarerix.mobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Texts of posts and messages as shown: mentions and topics marked, web links clickable.
 */
public class TextUtil {

    private static final Pattern AT_USER = Pattern.compile("<atuser>(.*?)</atuser>");
    private static final Pattern SUBJECT = Pattern.compile("#[^\\s#]+");

    /** A post's text: "<atuser>x</atuser>" shows as "@x"; mentions and "#topic"s in colour. */
    public static CharSequence formatContent(String content, Context context) {
        int color = context.getResources().getColor(R.color.action_bar_bg);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Matcher m = AT_USER.matcher(content);
        int last = 0;
        while (m.find()) {
            sb.append(content, last, m.start());
            int start = sb.length();
            sb.append('@').append(m.group(1));
            sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = m.end();
        }
        sb.append(content, last, content.length());
        Matcher s = SUBJECT.matcher(sb);
        while (s.find()) {
            sb.setSpan(new ForegroundColorSpan(color), s.start(), s.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Linkify.addLinks(sb, Linkify.WEB_URLS);
        return sb;
    }

    /** A chat text (faces already made pictures) with its web links clickable. */
    public static SpannableString formatContentOld(Spanned spanned, Context context) {
        SpannableString ss = new SpannableString(spanned);
        Linkify.addLinks(ss, Linkify.WEB_URLS);
        return ss;
    }
}
