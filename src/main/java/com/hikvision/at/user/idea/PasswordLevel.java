/*
 * Grades a password into one of four ordered levels and supplies a display text for each. Matcher
 * first screens out any password equal to the username, its Strings.reverse form or an entry of a
 * fixed dictionary as RISKY; otherwise it asks each level's check() from the last constant to the
 * first and returns the first that accepts. The WEAK, NORMAL and STRONG checks need at least
 * MIN_LENGTH characters and count how many of four character classes occur: digits, lowercase,
 * capitals and anything else. Levels are parcelled by ordinal.
 */
package com.hikvision.at.user.idea;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.hikvision.at.R;
import com.hikvision.res.Text;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Optional;
import com.hikvision.util.Optionals;
import com.hikvision.util.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public enum PasswordLevel implements Parcelable, Text.Caster {

    RISKY(R.string.password_level_risky) {
        @Override
        protected boolean check(@NonNull String password) {
            if (password.length() >= MIN_LENGTH) {
                for (Pattern pattern : MATCHING_PATTERNS) {
                    if (pattern.matcher(password).matches()) {
                        return true;
                    }
                }
            }
            return true;
        }
    },
    WEAK(R.string.password_level_weak) {
        @Override
        protected boolean check(@NonNull String password) {
            boolean result = false;
            if (password.length() >= MIN_LENGTH) {
                // Counts matched classes but stops once a third is found, since any count other
                // than two fails here.
                List<Pattern> matchedPatternList = new ArrayList<Pattern>(CONTAINING_PATTERNS.length);
                for (Pattern pattern : CONTAINING_PATTERNS) {
                    if (pattern.matcher(password).matches()) {
                        matchedPatternList.add(pattern);
                        if (matchedPatternList.size() > 2) {
                            break;
                        }
                    }
                }
                // Exactly two classes, one of them digits and neither of them other symbols,
                // leaves digits plus lowercase or digits plus capitals: "abcd1234" is WEAK.
                result = matchedPatternList.size() == 2
                    && matchedPatternList.contains(CONTAINING_NUMBER_PATTERN)
                    && !matchedPatternList.contains(CONTAINING_OTHERS_PATTERN);
            }
            return result;
        }
    },
    NORMAL(R.string.password_level_normal) {
        @Override
        protected boolean check(@NonNull String password) {
            boolean result = false;
            if (password.length() >= MIN_LENGTH) {
                List<Pattern> matchedPatternList = new ArrayList<Pattern>(CONTAINING_PATTERNS.length);
                for (Pattern pattern : CONTAINING_PATTERNS) {
                    if (pattern.matcher(password).matches()) {
                        matchedPatternList.add(pattern);
                        if (matchedPatternList.size() > 2) {
                            break;
                        }
                    }
                }
                // Accepts the two-class pairs WEAK rejects: letters of both cases, or any pair
                // including other symbols; "abcdEFGH" and "1234!@#$" are NORMAL, while "abcd1234"
                // is not.
                result = matchedPatternList.size() == 2
                    && (!matchedPatternList.contains(CONTAINING_NUMBER_PATTERN)
                        || matchedPatternList.contains(CONTAINING_OTHERS_PATTERN));
            }
            return result;
        }
    },
    STRONG(R.string.password_level_strong) {
        @Override
        protected boolean check(@NonNull String password) {
            boolean result = false;
            if (password.length() >= MIN_LENGTH) {
                List<Pattern> matchedPatternList = new ArrayList<Pattern>(CONTAINING_PATTERNS.length);
                for (Pattern pattern : CONTAINING_PATTERNS) {
                    if (pattern.matcher(password).matches()) {
                        matchedPatternList.add(pattern);
                        if (matchedPatternList.size() == 3) {
                            result = true;
                            break;
                        }
                    }
                }
                // Three or more classes are needed; "Abcd1234" has capitals, lowercase and digits
                // and is STRONG.
                result = matchedPatternList.size() >= 3;
            }
            return result;
        }
    };

    @NonNull
    private final Text mDescription;

    /**
     * Each constant's text comes from the string resource given in its declaration.
     */
    private PasswordLevel(@StringRes int descriptionRes) {
        mDescription = Text.of(descriptionRes);
    }

    @Override
    @NonNull
    public Text asText() {
        return mDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Only the ordinal is written, so reading back relies on the constants keeping their
        // declaration order.
        dest.writeInt(ordinal());
    }

    /**
     * Package-private test each constant overrides; Matcher calls it after its username and
     * dictionary screen.
     */
    abstract boolean check(@NonNull String password);

    @NonNull
    public static Matcher matcher() {
        return new Matcher();
    }

    @NonNull
    public static final Creator<PasswordLevel> CREATOR = new Parcelable.Creator<PasswordLevel>() {

        @Override
        public PasswordLevel createFromParcel(@NonNull Parcel in) {
            // Uses the cached VALUES array, so each read avoids the copy that values() makes; an
            // out-of-range int throws ArrayIndexOutOfBoundsException.
            return VALUES[in.readInt()];
        }

        @Override
        public PasswordLevel[] newArray(int size) {
            return new PasswordLevel[size];
        }
    };

    /**
     * username() returns a fresh copy rather than changing this one, so a shared Matcher keeps its
     * state and the returned copy must be kept.
     */
    public static final class Matcher {

        @Nullable
        private String mUsername;

        Matcher() {
            super();
        }

        Matcher(@NonNull Matcher source) {
            super();
            mUsername = source.mUsername;
        }

        @CheckResult
        @NonNull
        public Matcher username(@Nullable String username) {
            Matcher newValue = new Matcher(this);
            newValue.mUsername = username;
            return newValue;
        }

        @NonNull
        public Optional<PasswordLevel> optMatchedOf(@NonNull String password) {
            // A username is required; call username() on the matcher before matching, or this
            // throws IllegalStateException.
            if (mUsername == null) {
                throw new IllegalStateException(this + " has no specified username.");
            }

            // Exact, case-sensitive comparisons; a dictionary hit short-circuits the class checks
            // regardless of how many classes the password mixes.
            if (password.equals(mUsername) || password.equals(Strings.reverse(mUsername))
                || RISKY_DICTIONARY.contains(password)) {
                return Optionals.present(RISKY);
            } else {
                PasswordLevel[] levels = PasswordLevel.values();
                // Walks from the highest constant down, so STRONG is tried before NORMAL, WEAK and
                // RISKY, and the first accepting level wins.
                for (int i = levels.length - 1; i >= 0; --i) {
                    if (levels[i].check(password)) {
                        return Optionals.present(levels[i]);
                    }
                }
                return Optionals.absent();
            }
        }

        @NonNull
        public PasswordLevel matches(@NonNull String password) {
            // Turns an empty result into an IllegalArgumentException whose message includes the
            // password.
            return optMatchedOf(
                password).orThrowFrom(
                    Exceptions.toSupplyIllegalArgumentException(
                        "Cannot match any one of PasswordLevel for the password:" + password));
        }

    }

    /**
     * Shared by every check and exposed through getMinLength(); passwords shorter than 8
     * characters fail WEAK, NORMAL and STRONG.
     */
    private static final int MIN_LENGTH = 8;
    @NonNull
    private static final List<String> RISKY_DICTIONARY = Arrays.asList(
        "admin@123",
        "P@ssw0rd",
        "1qazxsw2",
        "Password123",
        "qwe123!@#",
        "admin123",
        "q1w2e3r4",
        "Huawei@123",
        "12345qwert!@#$%",
        "1qaz#EDC5tgb",
        "root123!@#",
        "abcd123456",
        "root@123",
        "123qwe!@#",
        "123qweasd",
        "welcome@123",
        "1q2w3e4r",
        "system123",
        "!@#$qwerASDF",
        "4rfv$RFV",
        "cyidc!@#",
        "huawei@123",
        "1qaz2wsx",
        "Admin@123",
        "Administrator",
        "Admin321",
        "Linux123",
        "root2012",
        "root@2012",
        "admin@2012",
        "root@root",
        "iptv1234",
        "iptv@123",
        "admin1234",
        "admin12345",
        "admin888",
        "admin@123456",
        "admin@321",
        "admin_!@#",
        "admin_!@#$",
        "admin_1234",
        "adminsec1234",
        "Abc123");

    @NonNull
    private static final Pattern MATCHING_NUMBER_PATTERN     = Pattern.compile("^[0-9]*$");
    @NonNull
    private static final Pattern MATCHING_LOWERCASE_PATTERN  = Pattern.compile("^[a-z]*$");
    @NonNull
    private static final Pattern MATCHING_CAPITAL_PATTERN    = Pattern.compile("^[A-Z]*$");
    @NonNull
    private static final Pattern MATCHING_OTHERS_PATTERN     = Pattern.compile("^[^0-9a-zA-Z]*$");
    /**
     * Used with matches(), so the leading and trailing .* let the class appear anywhere in the
     * string.
     */
    @NonNull
    private static final Pattern CONTAINING_NUMBER_PATTERN   = Pattern.compile(".*[0-9].*");
    @NonNull
    private static final Pattern CONTAINING_LOWERCASE_PATTERN= Pattern.compile(".*[a-z].*");
    @NonNull
    private static final Pattern CONTAINING_CAPITAL_PATTERN  = Pattern.compile(".*[A-Z].*");
    @NonNull
    private static final Pattern CONTAINING_OTHERS_PATTERN   = Pattern.compile(".*[^0-9a-zA-Z].*");

    @NonNull
    private static final Pattern[] MATCHING_PATTERNS = {
        MATCHING_NUMBER_PATTERN,
        MATCHING_LOWERCASE_PATTERN,
        MATCHING_CAPITAL_PATTERN,
        MATCHING_OTHERS_PATTERN };
    /**
     * The checks only ask which of these matched and how many, so their order does not change any
     * result.
     */
    @NonNull
    private static final Pattern[] CONTAINING_PATTERNS = {
        CONTAINING_NUMBER_PATTERN,
        CONTAINING_LOWERCASE_PATTERN,
        CONTAINING_CAPITAL_PATTERN,
        CONTAINING_OTHERS_PATTERN };
    /**
     * Cached once because values() returns a new array on every call.
     */
    @NonNull
    private static final PasswordLevel[] VALUES = PasswordLevel.values();

    public static int getMinLength() {
        return MIN_LENGTH;
    }

}
