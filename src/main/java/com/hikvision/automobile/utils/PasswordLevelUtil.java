/*
 * Grades a password into one of four levels (RISKY, WEAK, NORMAL, STRONG) and maps that grade
 * either to a PasswordLevel value or to a label and colour on a TextView. match() first sends
 * passwords equal to the username, equal to the reversed username or found in a fixed list
 * straight to RISKY. It then asks each constant's check() in reverse declaration order and returns
 * the first level that accepts. The checks count which of four character classes (digits,
 * lowercase, uppercase, anything else) occur in the password. Constants are parcelled by ordinal,
 * so reordering them changes what parcelled values decode to.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.TextView;

import com.hikvision.at.user.idea.PasswordLevel;
import com.hikvision.automobile.R;
import com.hikvision.res.Text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public enum PasswordLevelUtil implements Parcelable {

    RISKY(R.string.password_level_risky) {
        @Override
        protected boolean check(@NonNull final String password) {
            // A password shorter than eight characters, or one made of a single class (for example
            // "12345678", digits only), returns true early. The final return also yields true, so
            // match() ends on RISKY when no higher level accepts.
            if (password.length() < EXCEPTED_MIN_LENGTH) {
                return true;
            }

            for (final Pattern pattern : MATCHING_PATTERNS) {
                if (pattern.matcher(password).matches()) {
                    return true;
                }
            }

            return true;
        }
    },

    WEAK(R.string.password_level_weak) {
        @Override
        protected boolean check(@NonNull final String password) {
            // Below eight characters no level above RISKY applies, so the two-class and
            // three-class tests below are skipped.
            if (password.length() < EXCEPTED_MIN_LENGTH) {
                return false;
            }

            // Collects each class present. More than two classes belongs to STRONG, so the loop
            // stops early with false.
            final List<Pattern> matchedPatternList = new ArrayList<>(CONTAINING_PATTERNS.length);
            for (final Pattern pattern : CONTAINING_PATTERNS) {
                if (pattern.matcher(password).matches()) {
                    matchedPatternList.add(pattern);
                    if (matchedPatternList.size() > 2) {
                        return false;
                    }
                }
            }

            // Exactly two classes, one of them digits and neither of them others. For example
            // "abcd1234" (digits + lowercase) and "ABCD1234" (digits + uppercase) are WEAK.
            return matchedPatternList.size() == 2
                    && matchedPatternList.contains(CONTAINING_NUMBER_PATTERN)
                    && (!matchedPatternList.contains(CONTAINING_OTHERS_PATTERN));
        }
    },

    NORMAL(R.string.password_level_normal) {
        @Override
        protected boolean check(@NonNull final String password) {

            if (password.length() < EXCEPTED_MIN_LENGTH) {
                return false;
            }

            final List<Pattern> matchedPatternList = new ArrayList<>(CONTAINING_PATTERNS.length);
            for (final Pattern pattern : CONTAINING_PATTERNS) {
                if (pattern.matcher(password).matches()) {
                    matchedPatternList.add(pattern);
                    if (matchedPatternList.size() > 2) {
                        return false;
                    }
                }
            }

            // Exactly two classes where digits are absent or are paired with others. "abcdEFGH"
            // (lower + upper) and "1234!@#$" (digits + others) are NORMAL, while "abcd1234" fails
            // here and is left to WEAK. Together with WEAK this splits every two-class password
            // between the two levels.
            return matchedPatternList.size() == 2
                    && (!matchedPatternList.contains(CONTAINING_NUMBER_PATTERN)
                    || matchedPatternList.contains(CONTAINING_OTHERS_PATTERN));
        }
    },

    STRONG(R.string.password_level_strong) {
        @Override
        protected boolean check(@NonNull final String password) {
            if (password.length() < EXCEPTED_MIN_LENGTH) {
                return false;
            }

            final List<Pattern> matchedPatternList = new ArrayList<>(CONTAINING_PATTERNS.length);
            for (final Pattern pattern : CONTAINING_PATTERNS) {
                if (pattern.matcher(password).matches()) {
                    matchedPatternList.add(pattern);
                    // Three classes are enough, so the loop stops as soon as the third is found.
                    // "abcd123!" (lowercase, digits, others) is STRONG; one or two classes yield
                    // false.
                    if (matchedPatternList.size() == 3) {
                        return true;
                    }
                }
            }

            return matchedPatternList.size() >= 3;
        }
    };

    /**
     * Minimum length that every check branches on first: RISKY returns true below it, and the
     * other three return false.
     */
    private static final int EXCEPTED_MIN_LENGTH = 8;

    /**
     * Exact, case-sensitive list compared with equals. match() grades a password equal to any
     * entry as RISKY whatever its character classes.
     */
    @NonNull
    private static final List<String> RISKY_DICTIONARY = Arrays.asList("admin@123", "P@ssw0rd", "1qazxsw2",
            "Password123", "qwe123!@#", "admin123", "q1w2e3r4", "Huawei@123", "12345qwert!@#$%",
            "1qaz#EDC5tgb", "root123!@#", "abcd123456", "root@123",
            "123qwe!@#", "123qweasd", "welcome@123","1q2w3e4r","system123","!@#$qwerASDF",
            "4rfv$RFV", "cyidc!@#", "huawei@123", "1qaz2wsx", "Admin@123",
            "Administrator", "Admin321",
            "Linux123", "root2012", "root@2012", "admin@2012", "root@root", "iptv1234", "iptv@123",
            "admin1234", "admin12345", "admin888", "admin@123456", "admin@321", "admin_!@#",
            "admin_!@#$", "admin_1234", "adminsec1234","Abc123");
    /**
     * Full-string patterns that accept a password made only of one class. The trailing * also lets
     * them match an empty string, but RISKY.check returns on length before reaching them.
     */
    @NonNull
    private static final Pattern MATCHING_NUMBER_PATTERN = Pattern.compile("^[0-9]*$");

    @NonNull
    private static final Pattern MATCHING_LOWERCASE_PATTERN = Pattern.compile("^[a-z]*$");

    @NonNull
    private static final Pattern MATCHING_CAPITAL_PATTERN = Pattern.compile("^[A-Z]*$");

    @NonNull
    private static final Pattern MATCHING_OTHERS_PATTERN = Pattern.compile("^[^0-9a-zA-Z]*$");

    /**
     * Used with matches(). The surrounding .* makes each pattern true whenever at least one
     * character of its class appears anywhere in the password.
     */
    @NonNull
    private static final Pattern CONTAINING_NUMBER_PATTERN = Pattern.compile(".*[0-9].*");

    @NonNull
    private static final Pattern CONTAINING_LOWERCASE_PATTERN = Pattern.compile(".*[a-z].*");

    @NonNull
    private static final Pattern CONTAINING_CAPITAL_PATTERN = Pattern.compile(".*[A-Z].*");

    /**
     * Counts any character that is not an ASCII digit or letter, including spaces and non-Latin
     * letters.
     */
    @NonNull
    private static final Pattern CONTAINING_OTHERS_PATTERN = Pattern.compile(".*[^0-9a-zA-Z].*");

    @NonNull
    private static final Pattern[] MATCHING_PATTERNS = new Pattern[] {
            MATCHING_NUMBER_PATTERN,
            MATCHING_LOWERCASE_PATTERN,
            MATCHING_CAPITAL_PATTERN,
            MATCHING_OTHERS_PATTERN
    };

    /**
     * This order fixes the order in which classes are tested. It only changes when the early exits
     * fire, never the result.
     */
    @NonNull
    private static final Pattern[] CONTAINING_PATTERNS = new Pattern[] {
            CONTAINING_NUMBER_PATTERN,
            CONTAINING_LOWERCASE_PATTERN,
            CONTAINING_CAPITAL_PATTERN,
            CONTAINING_OTHERS_PATTERN
    };

    /**
     * Constants cached in ordinal order, indexed by createFromParcel.
     */
    @NonNull
    private static final PasswordLevelUtil[] VALUES = PasswordLevelUtil.values();

    public static final Creator<PasswordLevelUtil> CREATOR = new Creator<PasswordLevelUtil>() {
        @Override
        public PasswordLevelUtil createFromParcel(@NonNull final Parcel in) {
            // Reads back the ordinal written by writeToParcel. An int outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return VALUES[in.readInt()];
        }

        @Override
        public PasswordLevelUtil[] newArray(final int size) {
            return new PasswordLevelUtil[size];
        }
    };

    @NonNull
    private final Text mDescription;

    PasswordLevelUtil(@StringRes final int description) {
        // Wraps the label's string resource once per constant; getDescription returns this same
        // Text each time.
        mDescription = Text.of(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeInt(ordinal());
    }

    @NonNull
    public Text getDescription() {
        return mDescription;
    }

    @NonNull
    public PasswordLevelUtil sameValue() {
        // valueOf(name()) resolves back to this very constant, since each enum constant exists
        // once.
        return valueOf(name());
    }

    @NonNull
    public static PasswordLevelUtil match(@NonNull final String username, @NonNull final String password) {
        // Reversing the username catches passwords such as "nimda" for the user "admin".
        StringBuffer buf = new StringBuffer(username);
        buf = buf.reverse();
        if (password.equals(username) || password.equals(buf.toString()) || RISKY_DICTIONARY.contains(password)) {
            return RISKY;
        }

        // Walks from STRONG down to RISKY, so the strictest level that accepts wins and RISKY is
        // tried last.
        final PasswordLevelUtil[] levels = PasswordLevelUtil.values();
        for (int i = levels.length - 1; i >= 0; i--) {
            if (levels[i].check(password)) {
                return levels[i];
            }
        }

        return RISKY;
    }

    public static PasswordLevel getPasswordLevel(String username,String password) {
        PasswordLevelUtil passwordLevel = PasswordLevelUtil.match(username, password);
        // An empty password is RISKY whatever match() returned. Otherwise each constant maps to
        // the PasswordLevel of the same name.
        return TextUtils.isEmpty(password) ? PasswordLevel.RISKY : (
                PasswordLevelUtil.STRONG == passwordLevel ? PasswordLevel.STRONG : (
                PasswordLevelUtil.NORMAL == passwordLevel ? PasswordLevel.NORMAL : (
                PasswordLevelUtil.WEAK == passwordLevel ? PasswordLevel.WEAK : (
                PasswordLevelUtil.RISKY == passwordLevel ? PasswordLevel.RISKY :PasswordLevel.RISKY))));
    }

    public static void setTextAndColor(Context context,String username, String password, TextView textView) {
        PasswordLevelUtil passwordLevel = PasswordLevelUtil.match(username, password);
        // An empty password shows a placeholder in a neutral colour instead of a level. WEAK and
        // RISKY share one colour resource.
        if (TextUtils.isEmpty(password)) {
            textView.setText("- -");
            textView.setTextColor(context.getResources().getColor(R.color.color_333333));
        } else if(PasswordLevelUtil.STRONG == passwordLevel) {
            textView.setText(context.getString(R.string.password_level_strong));
            textView.setTextColor(context.getResources().getColor(R.color.color_47af52));
        }else if(PasswordLevelUtil.NORMAL == passwordLevel) {
            textView.setText(context.getString(R.string.password_level_normal));
            textView.setTextColor(context.getResources().getColor(R.color.color_ff9000));
        }else if(PasswordLevelUtil.WEAK == passwordLevel) {
            textView.setText(context.getString(R.string.password_level_weak));
            textView.setTextColor(context.getResources().getColor(R.color.color_fd4325));
        }else if(PasswordLevelUtil.RISKY == passwordLevel){
            textView.setText(context.getString(R.string.password_level_risky));
            textView.setTextColor(context.getResources().getColor(R.color.color_fd4325));
        }
    }

    protected abstract boolean check(@NonNull final String password);

}
