// Stand-in for the ML SDK's cloud language detection: the language follows from the script of
// the text's letters (and, for Latin letters, from the accents of a few languages).
package com.huawei.hms.mlsdk.langdetect.cloud;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Detects the most likely language of a text; "" for a text without letters.
 */
public class MLRemoteLangDetector {
    /** Letters that only a few Latin-script languages use. */
    private static final String TURKISH = "ğĞıİşŞ";
    private static final String SPANISH = "ñÑ¿¡áíóúÁÍÓÚ";
    private static final String FRENCH = "éèêëàâçîïôœùûÉÈÊÀÂÇÎÔŒ";

    /**
     * Runs the script count on a background thread without any network request, so unlike the
     * SDK's cloud detector this task cannot fail with a network or authentication error, and a
     * null or letterless text still succeeds with "".
     */
    public Task<String> firstBestDetect(String text) {
        return Tasks.callInBackground(() -> detect(text));
    }

    private static String detect(String text) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        if (text != null) {
            text.codePoints().filter(Character::isLetter).forEach(letter -> counts.merge(language(letter), 1, Integer::sum));
        }
        String best = "";
        int bestCount = 0;
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            if (entry.getValue() > bestCount) {
                best = entry.getKey();
                bestCount = entry.getValue();
            }
        }
        if ("latin".equals(best)) {
            best = latinLanguage(text);
        }
        return best;
    }

    private static String language(int letter) {
        Character.UnicodeScript script = Character.UnicodeScript.of(letter);
        switch (script) {
            case HAN:
                return "zh";
            case HIRAGANA:
            case KATAKANA:
                return "ja";
            case HANGUL:
                return "ko";
            case THAI:
                return "th";
            case ARABIC:
                return "ar";
            case CYRILLIC:
                return "ru";
            case GREEK:
                return "el";
            case HEBREW:
                return "he";
            case DEVANAGARI:
                return "hi";
            default:
                return "latin";
        }
    }

    private static String latinLanguage(String text) {
        if (containsAny(text, TURKISH)) {
            return "tr";
        } else if (containsAny(text, SPANISH)) {
            return "es";
        } else if (containsAny(text, FRENCH)) {
            return "fr";
        }
        return "en";
    }

    private static boolean containsAny(String text, String letters) {
        for (int i = 0; i < letters.length(); i++) {
            if (text.indexOf(letters.charAt(i)) >= 0) {
                return true;
            }
        }
        return false;
    }

    public void stop() {
    }
}
