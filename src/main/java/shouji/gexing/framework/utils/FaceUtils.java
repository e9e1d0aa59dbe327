package shouji.gexing.framework.utils;

import com.quarerix.mobile.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji faces of chat texts. A face stands in the text as its drawable's name in brackets,
 * e.g. "[face001]" for R.drawable.face001 (face001 ... face081).
 */
public class FaceUtils {

    private static final Pattern FACE = Pattern.compile("\\[(face\\d{3})\\]");

    /**
     * The text for Html.fromHtml: each face becomes an img tag whose source is the drawable's
     * resource id, which the callers' ImageGetter turns into the picture.
     */
    public static String getCharSequence(String text) {
        if (text == null) {
            return "";
        }
        Matcher m = FACE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement = m.group();
            try {
                int id = R.drawable.class.getField(m.group(1)).getInt(null);
                replacement = "<img src='" + id + "'/>";
            } catch (Exception e) {
                // not one of the faces: the text stays
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
