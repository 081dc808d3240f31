package com.hikvision.util;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

/**
 * Static utility methods pertaining to {@code String} or {@link CharSequence} instances.
 *
 * @see java.lang.String
 * @see CharSequence
 */
public final class Strings
{
    /**
     * The empty String "".
     */
    @NonNull
    public static final String EMPTY = "";
    
    /**
     * The space string. 
     */
    @NonNull
    public static final String SPACE = " ";

    /**
     * Singleton constructor. Only used to make it impossible to create instance of singleton by
     * reflection after having been made private.
     * 
     * @throws UnsupportedInstantiationException
     *             Throws the exception when reflection invoked.
     */
    protected Strings() throws UnsupportedInstantiationException
    {
        // Being protected still does not allow instances: any subclass constructor reaches this
        // throw.
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }

    /**
     * Checks whether a String is null or empty ("").
     *
     * @param string
     *            the String to check
     * @return {@code true} if the check has been satisfied
     */
    public static boolean isNullOrEmpty(@Nullable final String string)
    {
        return (null == string) || (0 == string.length());
    }

    /**
     * Checks whether a String is neither null nor empty ("").
     *
     * @param string
     *            the string to check
     * @return Determine whether neither null nor empty.
     */
    public static boolean neitherNullNorEmpty(@Nullable final String string)
    {
        return Condition.of(isNullOrEmpty(string)).isInvalid();
    }

    /**
     * Checks whether at least one of the given text null or empty.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or empty</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or empty</b>.
     * @param others
     *            optional null or empty char sequence to check.
     * @return {@code true} if at least one of the given text is null or empty.
     */
    public static boolean isAnyNullOrEmpty(@Nullable final String first,
            @Nullable final String second,
            @NonNull final String... others)
    {
        // first, second and others are checked together as one array.
        return isAnyNullOrEmpty(Arrays.insert(others, 0, first, second));
    }
    
    /**
     * Checks whether at least one of the given text null or empty.
     *
     * @param strings
     *            the strings to check.
     * @return {@code true} if at least one of the given text is null or empty.
     */
    public static boolean isAnyNullOrEmpty(@NonNull final String[] strings)
    {
        // An empty array returns false, since no element is null or empty.
        if(Arrays.isEmpty(strings))
        {
            return false;
        }

        boolean result = false;
        for(final String string : strings)
        {
            if(isNullOrEmpty(string))
            {
                result = true;
                // Stops at the first null or empty element. The rest are not examined.
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Checks whether none of the given text is null or empty.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or empty</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or empty</b>.
     * @return {@code true} if none of the given text is null or empty.
     */
    public static boolean isNoneNullOrEmpty(@Nullable final String first,
            @Nullable final String second)
    {
        return Condition.of(isAnyNullOrEmpty(first, second)).isInvalid();
    }

    /**
     * Checks whether none of the given text is null or empty.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or empty</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or empty</b>.
     * @param others
     *            optional null or empty char sequence to check.
     * @return {@code true} if none of the given text is null or empty.
     */
    public static boolean isNoneNullOrEmpty(@Nullable final String first,
            @Nullable final String second,
            @NonNull final String... others)
    {
        return Condition.of(isAnyNullOrEmpty(first, second, others)).isInvalid();
    }
    
    /**
     * Checks whether none of the given text null or empty.
     *
     * @param strings
     *            the strings to check.
     * @return {@code true} if none of the given text is null or empty.
     */
    public static boolean isNoneNullOrEmpty(@NonNull final String[] strings)
    {
        return Condition.of(isAnyNullOrEmpty(strings)).isInvalid();
    }

    /**
     * Checks whether a String is null or blank.
     *
     * @param string
     *            the string to check
     * @return {@code true} if the given string is null or blank
     */
    public static boolean isNullOrBlank(@Nullable final String string)
    {
        if((null == string) || (0 == string.length()))
        {
            return true;
        }

        for(int i = 0, strLen = string.length(); i < strLen; i++)
        {
            // Any non-whitespace character proves the string is not blank. "  a" returns false at
            // index 2. Character.isWhitespace does not count U+00A0, so a string of only no-break
            // spaces is not blank.
            if(Condition.of(Character.isWhitespace(string.charAt(i))).isInvalid())
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether a String is none null or none blank.
     *
     * @param string
     *            the string to check
     * @return {@code true} if the given string is not null nor blank
     */
    public static boolean neitherNullNorBlank(@Nullable final String string)
    {
        return Condition.of(isNullOrBlank(string)).isInvalid();
    }

    /**
     * Checks whether at least one of the given text null or blank.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or blank</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or blank</b>.
     * @param others
     *            optional null or blank char sequence to check.
     * @return {@code true} if at least one of the given text is null or blank.
     */
    public static boolean isAnyNullOrBlank(@Nullable final String first,
            @Nullable final String second,
            @NonNull final String... others)
    {
        return isAnyNullOrBlank(Arrays.insert(others, 0, first, second));
    }
    
    /**
     * Checks whether at least one of the given text null or blank.
     *
     * @param strings
     *            the strings to check.
     * @return {@code true} if at least one of the given text is null or blank.
     */
    public static boolean isAnyNullOrBlank(@NonNull final String[] strings)
    {
        // An empty array returns false, since no element is null or blank.
        if(Arrays.isEmpty(strings))
        {
            return false;
        }

        boolean result = false;
        for(final String item : strings)
        {
            if(isNullOrBlank(item))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Checks whether none of the given text is null or blank.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or blank</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or blank</b>.
     * @return {@code true} if none of the given text is null or blank.
     */
    public static boolean isNoneNullOrBlank(@Nullable final String first,
            @Nullable final String second)
    {
        return Condition.of(isAnyNullOrBlank(first, second)).isInvalid();
    }
    
    /**
     * Checks whether none of the given text is null or blank.
     *
     * @param first
     *            the first no null char sequence to check, maybe <b>null or blank</b>.
     * @param second
     *            the second no null char sequence to check, maybe <b>null or blank</b>.
     * @param others
     *            optional null or blank char sequence to check.
     * @return {@code true} if none of the given text is null or blank.
     */
    public static boolean isNoneNullOrBlank(@Nullable final String first,
            @Nullable final String second,
            @NonNull final String... others)
    {
        return Condition.of(isAnyNullOrBlank(first, second, others)).isInvalid();
    }
    
    /**
     * Checks whether none of the given text null or blank.
     *
     * @param strings
     *            the strings to check.
     * @return {@code true} if none of the given text is null or blank.
     */
    public static boolean isNoneNullOrBlank(@NonNull final String[] strings)
    {
        return Condition.of(isAnyNullOrBlank(strings)).isInvalid();
    }

    /**
     * Checks whether both strings are equal according to {@code Objects.isEqual}.
     *
     * @param string
     *            the string to check.
     * @param another
     *            the string to check.
     * @return {@code true} if both strings are equal.
     */
    public static boolean isEqual(@Nullable final String string, @Nullable final String another)
    {
        return Objects.isEqual(string, another);
    }

    /**
     * Checks whether both strings are not equal.
     *
     * @param string
     *            the string to check.
     * @param another
     *            the string to check.
     * @return {@code true} if both strings are not equal.
     * @see Strings#isEqual(String, String)
     */
    public static boolean isNotEqual(@Nullable final String string, @Nullable final String another)
    {
        return Condition.of(isEqual(string, another)).isInvalid();
    }

    /**
     * Checks whether both strings have the same content, ignoring case. Two {@code null}
     * references are equal.
     * <p />
     * For instance:<br />
     *
     * <pre>
     * Strings.isEqualIgnoreCase("word", "WORD") == true;
     * Strings.isEqualIgnoreCase(null, null) == true;
     * </pre>
     *
     * @param string
     *            the string to check.
     * @param another
     *            the string to check.
     * @return {@code true} if both strings are equal ignoring case or both are {@code null}.
     */
    public static boolean isEqualIgnoreCase(@Nullable final String string,
            @Nullable final String another)
    {
        // null equals only null. A non-null string against null returns false through
        // equalsIgnoreCase.
        return (null == string) ? (null == another) : string.equalsIgnoreCase(another);
    }
    
    /**
     *
     * Checks whether the {@code String} has equivalent content to the specified
     * {@code CharSequence}.
     * <p />
     * 
     * @param string
     *            string to compare.
     * @param another
     *            the sequence to compare to. could be a {@link StringBuilder} etc.
     * @return {@code true} if the both check equal or not otherwise.
     * @see String#contentEquals(java.lang.CharSequence)
     */
    public static boolean isContentEqual(@Nullable final String string,
            @Nullable final CharSequence another)
    {
        // Compares against any CharSequence by content, so "ab" and a StringBuilder holding "ab"
        // are equal. A null on only one side gives false.
        return (null == string)
                ? (null == another)
                : ((null != another) && string.contentEquals(another));
    }
    
    /**
     * Gets a new String instance with the reverse characters of the sourceString.
     * <p />
     * NOTE, does not support composite Unicode characters.
     *
     * @param sourceString
     *            the source string to reverse.
     * @return the reverse string.
     */
    @NonNull
    public static String reverse(@NonNull final String sourceString)
    {
        // StringBuilder.reverse keeps surrogate pairs in order, but combining marks end up before
        // their base character.
        return new StringBuilder(sourceString).reverse().toString();
    }
    
    /**
     * Replaces every occurrence of a String inside a larger String with another String.
     * <p />
     * A null reference passed to this method is a no-op.
     *
     * @param text
     *            the text to search and replace in, null ignored.
     * @param searchString
     *            the String to search for, null ignored.
     * @param replacement
     *            the String to replace it with, null ignored.
     * @return the text with any replacements processed, {@code null} if null String input.
     * @see String#replace(char, char)
     */
    @NonNull
    public static String replace(@Nullable final String text, @Nullable final String searchString,
            @Nullable final String replacement)
    {
        if(isNullOrEmpty(text) || isNullOrEmpty(searchString) || (null == replacement))
        {
            // Returns text as given when there is nothing to search in, nothing to search for, or
            // no replacement.
            return text;
        }

        int start = 0;
        int end = text.indexOf(searchString, start);
        // With no match, the same string instance is returned and nothing is copied.
        if(-1 == end)
        {
            return text;
        }

        final int replLength = searchString.length();
        // Initial capacity leaves room for growth from 16 replacements. Text of 100 chars,
        // searching "a" with replacement "abc", gives 100 + 2 * 16 = 132. A shorter replacement
        // adds nothing. The builder grows past this if needed.
        int increase = replacement.length() - replLength;
        increase = (increase < 0) ? 0 : increase;
        increase *= 16;
        final StringBuilder buf = new StringBuilder(text.length() + increase);
        while(end != -1)
        {
            buf.append(text.substring(start, end)).append(replacement);
            // Scanning resumes after the match, so replaced text is never scanned again and
            // overlaps count once. replace("aaa", "aa", "b") gives "ba".
            start = end + replLength;
            end = text.indexOf(searchString, start);
        }

        // Appends the tail after the last match, or all of text after start.
        buf.append(text.substring(start));
        return buf.toString();
    }
    
    /**
     * <p>
     * Get a substring of specified string. Like {@linkplain String#substring(int, int)}, the
     * <code>end</code> is excluded from the range.
     * </p>
     * <p>
     * Rules:
     * <ul>
     * <li>
     * if <code>end &lt; 0</code> then <code>length + end</code> will be used as <code>end</code>.</li>
     * <li>
     * if <code>start &lt; 0</code> then <code>length + start</code> will be used as <code>start</code>.</li>
     * <li>
     * if <code>end &gt; length</code> then <code>length</code> will be used as <code>end</code>.</li>
     * <li>
     * if <code>start &gt; end</code> empty string will return.</li>
     * <li>
     * indexes still negative after that are treated as <code>0</code>.</li>
     * </ul>
     * </p>
     * Examples:
     * <ul>
     * <li><code>substring("0123456789", 2, Integer.MAX_VALUE)</code> will return <code>"23456789"</code>.</li>
     * <li><code>substring("0123456789", 1, 0)</code> will return empty string.</li>
     * <li><code>substring("0123456789", 1, -2)</code> will return <code>"1234567"</code></li>
     * </ul>
     *
     * @param origin
     *            origin string.
     * @param start
     *            the beginning index, inclusive.
     * @param end
     *            the ending index, exclusive.
     * @return substring.
     */
    @NonNull
    public static String substring(@NonNull final String origin,
            @IntRange(from = 0) int start,
            @IntRange(from = 0) int end)
    {
        // A negative end counts from the end. substring("0123456789", 1, -2) uses end 8 and gives
        // "1234567".
        if(end < 0)
        {
            end += origin.length(); 
        }
        if(start < 0)
        {
            start += origin.length();
        }
        if(end > origin.length())
        {
            end = origin.length();
        }
        // Runs after end is capped at the length, so a start past the length also returns empty.
        // origin.substring is never given start > end.
        if(start > end)
        {
            return EMPTY;
        }
        
        // Clamping comes after the comparison. On length 10, start -20 becomes -10 and then 0.
        start = (start < 0) ? 0 : start;
        end = (end < 0) ? 0 : end;
        return origin.substring(start, end);
    }
    
    /**
     * Same as {@link #substring(String, int, int)}, but returns an absent value when the
     * substring is the whole origin string.
     */
    @NonNull
    public static Optional<String>
    optSubstring(@NonNull final String origin,
            @IntRange(from = 0) final int start,
            @IntRange(from = 0) final int end)
    {
        final String substring = substring(origin, start, end);
        // Absent when the substring is the whole origin, as with substring("abc", 0,
        // Integer.MAX_VALUE). An empty origin always gives absent, since every substring of it
        // equals it.
        return origin.equals(substring)
        		? Optionals.<String>absent()
        		: Optionals.present(substring);
    }
    
    /**
     * Returns a function which appends the given string to its input.
     * 
     * @param toAppended
     *            the string to append.
     * @return the function appending {@code toAppended}.
     */
    @NonNull
    public static CompositeFunction<String, String>
    toAppend(@NonNull final String toAppended)
    {
        return new DefaultFunction<String, String>()
        {
            @Nullable
            @Override
            protected String applyValue(@NonNull final String string)
            {
                // toAppended is captured once. Each call builds a new string and leaves the input
                // unchanged.
                return string + toAppended;
            }
        };
    }
}
