/*
 * STAND-IN for the native spam classifier libantispam-sms behind cn.am321.android.am321.filter.Classify, which
 * can't be had (nor its encrypted rule base db.enc). A Robolectric shadow of Classify's native methods: initFilter
 * reads the rule file it is given as plain UTF-8, one keyword per line; doVerify scores a message by the number of
 * those keywords it contains (the engine filters at 1 or more). The app ships such a plain rule file as assets/db.enc.
 */
package stubserver;

import cn.am321.android.am321.filter.Classify;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the keywords loaded by the latest initFilter, which clears old ones first and ignores
 * mode; doVerify returns zero until a non-empty file loads.
 */
@Implements(Classify.class)
public class ShadowClassify {

    private final List<String> keywords = new ArrayList<>();

    @Implementation
    protected boolean initFilter(String ruleFile, int mode) {
        keywords.clear();
        File f = new File(ruleFile);
        if (!f.isFile()) return false;
        try {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) keywords.add(line.trim());
            }
        } catch (Exception e) {
            return false;
        }
        return !keywords.isEmpty();
    }

    @Implementation
    protected int doVerify(String sms) {
        int score = 0;
        for (String k : keywords) if (sms != null && sms.contains(k)) score++;
        return score;
    }

    @Implementation
    protected void destroyFilter() {
        keywords.clear();
    }
}
