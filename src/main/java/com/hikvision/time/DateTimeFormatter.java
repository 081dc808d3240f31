/*
 * Formats and parses local dates and times by bridging to java.text.SimpleDateFormat. ofPattern
 * builds a SimpleDateTimeFormatter that turns a LocalDateTime into epoch milliseconds for
 * formatting, and turns parsed milliseconds back into a LocalDateTime. ISO_LOCAL_DATE_TIME and
 * ISO_LOCAL_TIME are anonymous subclasses layered on a "yyyy-MM-dd HH:mm:ss" pattern formatter,
 * swapping its space for a "T". Parse failures other than an existing DateTimeParseException are
 * wrapped by createError.
 */
package com.hikvision.time;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.time.format.DateTimeParseException;
import com.hikvision.time.temporal.TemporalAccessor;
import com.hikvision.time.temporal.TemporalField;
import com.hikvision.time.temporal.TemporalQuery;
import com.hikvision.util.Collections;
import com.hikvision.util.Condition;
import com.hikvision.util.Objects;
import com.hikvision.util.Strings;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class DateTimeFormatter {
    @NonNull public static final DateTimeFormatter ISO_LOCAL_TIME;
    @NonNull public static final DateTimeFormatter ISO_LOCAL_DATE = ofPattern("yyyy-MM-dd");
    @NonNull public static final DateTimeFormatter ISO_LOCAL_DATE_TIME;

    static {
        // Built before ISO_LOCAL_DATE_TIME is assigned. This still works because its methods read
        // that constant only when called, and by then the static block has set both. Its overrides
        // never touch the empty printer-parser passed here.
        ISO_LOCAL_TIME = new DateTimeFormatter(new DateTimeFormatterBuilder.CompositePrinterParser(Collections.<DateTimeFormatterBuilder.DateTimePrinterParser>emptyList(), false), Build.VERSION.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.FORMAT) : Locale.getDefault(), null) {
            @NonNull
            @Override
            public String format(@NonNull TemporalAccessor temporal) {
                // Formats the full date-time and keeps what follows the "T", the HH:mm:ss part. A
                // bare time is put on a day first, as the date-time form needs one.
                if (temporal instanceof LocalTime) {
                    temporal = LocalDateTime.of(LocalDate.ofEpochDay(0), (LocalTime) temporal);
                }
                // Keeps the piece after "T". A LocalDate input goes through the date-time
                // formatter at LocalTime.ZERO, so only its zero time comes back. Types other than
                // LocalTime, LocalDate and LocalDateTime fail inside
                // SimpleDateTimeFormatter.format.
                return ISO_LOCAL_DATE_TIME.format(temporal).split("T")[1];
            }

            @NonNull
            @Override
            public TemporalAccessor parse(@NonNull CharSequence text) {
                // Accepts only the full "yyyy-MM-ddTHH:mm:ss" form and keeps its time. A bare
                // "10:20:30" has no "T", so it fails the check in ISO_LOCAL_DATE_TIME and surfaces
                // as a DateTimeParseException.
                return LocalDateTime.parse(text, ISO_LOCAL_DATE_TIME).toLocalTime();
            }

            @NonNull
            @Override
            public <T> T parse(@NonNull CharSequence text, @NonNull TemporalQuery<T> query) {
                Objects.requireNonNull(text, "text");
                Objects.requireNonNull(query, "query");
                // Any RuntimeException from parse(text) or from the query, other than a
                // DateTimeParseException, is rewrapped by createError with the original text.
                try {
                    return Objects.requireNonNull(query.queryFrom(parse(text)));
                } catch (DateTimeParseException ex) {
                    throw ex;
                } catch (RuntimeException ex) {
                    throw createError(text, ex);
                }
            }
        };
        ISO_LOCAL_DATE_TIME = new DateTimeFormatter(new DateTimeFormatterBuilder.CompositePrinterParser(Collections.<DateTimeFormatterBuilder.DateTimePrinterParser>emptyList(), false), Build.VERSION.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.FORMAT) : Locale.getDefault(), null) {
            // The delegate that does the real formatting and parsing; the overrides only swap "T"
            // and the space around it.
            @NonNull private final DateTimeFormatter mFormatter = ofPattern("yyyy-MM-dd HH:mm:ss");

            @NonNull
            @Override
            public String format(@NonNull TemporalAccessor temporal) {
                Objects.requireNonNull(temporal, "temporal");
                return Strings.replace(Objects.requireNonNull(mFormatter.format(temporal)), " ", "T");
            }

            @NonNull
            @Override
            public TemporalAccessor parse(@NonNull CharSequence text) {
                Objects.requireNonNull(text, "text");
                try {
                    // The "T" check must come first: text that already uses a space would pass
                    // through the replace unchanged, and the delegate would accept it.
                    if (Condition.of(text.toString().contains("T")).isInvalid()) {
                        throw new IllegalArgumentException("ISO pattern \"yyyy-MM-ddTHH:mm:ss\" cannot parse the text:" + text);
                    }
                    return mFormatter.parse(Strings.replace(text.toString(), "T", " "));
                } catch (DateTimeParseException ex) {
                    throw ex;
                } catch (RuntimeException ex) {
                    throw createError(text, ex);
                }
            }

            @NonNull
            @Override
            public <T> T parse(@NonNull CharSequence text, @NonNull TemporalQuery<T> query) {
                Objects.requireNonNull(text, "text");
                Objects.requireNonNull(query, "query");
                try {
                    return Objects.requireNonNull(query.queryFrom(parse(text)));
                } catch (DateTimeParseException ex) {
                    throw ex;
                } catch (RuntimeException ex) {
                    throw createError(text, ex);
                }
            }
        };
    }

    /**
     * The base format path runs through this, but every formatter created in this class gets one
     * with an empty list.
     */
    @NonNull private final DateTimeFormatterBuilder.CompositePrinterParser printerParser;
    @NonNull private final Locale locale;
    @Nullable private final Set<TemporalField> resolverFields;

    DateTimeFormatter(@NonNull DateTimeFormatterBuilder.CompositePrinterParser printerParser, @NonNull Locale locale,
                      @Nullable Set<TemporalField> resolverFields) {
        this.printerParser = printerParser;
        this.locale = locale;
        this.resolverFields = resolverFields;
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    public String format(@NonNull TemporalAccessor temporal) {
        StringBuilder builder = new StringBuilder(32);
        formatTo(temporal, builder);
        return builder.toString();
    }

    @NonNull
    public TemporalAccessor parse(@NonNull CharSequence text) {
        Objects.requireNonNull(text, "text");
        try {
            throw new UnsupportedOperationException();
        } catch (DateTimeParseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw createError(text, ex);
        }
    }

    @NonNull
    public <T> T parse(@NonNull CharSequence text, @NonNull TemporalQuery<T> query) {
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(query, "query");
        try {
            throw new UnsupportedOperationException();
        } catch (DateTimeParseException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw createError(text, ex);
        }
    }

    private void formatTo(@NonNull TemporalAccessor temporal, @NonNull Appendable appendable) {
        Objects.requireNonNull(temporal, "temporal");
        Objects.requireNonNull(appendable, "appendable");
        formatToIdeally(temporal, appendable);
    }

    private void formatToIdeally(TemporalAccessor temporal, Appendable appendable) {
        try {
            DateTimePrintContext context = new DateTimePrintContext(temporal, this);
            // A StringBuilder is written in place. Any other Appendable receives a temporary
            // buffer in one append, and an IOException from it becomes a DateTimeException.
            if (appendable instanceof StringBuilder) {
                printerParser.format(context, (StringBuilder) appendable);
            } else {
                StringBuilder buf = new StringBuilder(32);
                printerParser.format(context, buf);
                appendable.append(buf);
            }
        } catch (IOException ex) {
            throw new DateTimeException(ex.getMessage(), ex);
        }
    }

    @NonNull
    public static DateTimeFormatter ofPattern(@NonNull String pattern) {
        // Locale.Category exists only from API 24, so older devices fall back to the plain default
        // locale.
        return ofPattern(pattern, Build.VERSION.SDK_INT >= 24 ? Locale.getDefault(Locale.Category.FORMAT) : Locale.getDefault());
    }

    @NonNull
    public static DateTimeFormatter ofPattern(@NonNull String pattern, @NonNull Locale locale) {
        Objects.requireNonNull(pattern, "pattern");
        Objects.requireNonNull(locale, "locale");
        // The pattern goes only to SimpleDateFormat. The empty composite printer-parser just
        // satisfies the base constructor, since the subclass overrides format.
        return new SimpleDateTimeFormatter(new DateTimeFormatterBuilder.CompositePrinterParser(Collections.<DateTimeFormatterBuilder.DateTimePrinterParser>emptyList(), false), locale, null, pattern);
    }

    @NonNull
    private static DateTimeParseException createError(@NonNull CharSequence text, @NonNull Exception ex) {
        String abbr;
        // At most 64 characters enter the message: a 100-character text shows characters 0-63
        // followed by "...". The full text still travels in the exception, with error index 0.
        if (text.length() > 64) {
            abbr = text.subSequence(0, 64).toString() + "...";
        } else {
            abbr = text.toString();
        }
        return new DateTimeParseException("Text '" + abbr + "' could not be parsed: " + ex.getMessage(), text, 0, ex);
    }

    private static final class SimpleDateTimeFormatter extends DateTimeFormatter {
        @NonNull private final SimpleDateFormat mFormat;

        private SimpleDateTimeFormatter(@NonNull DateTimeFormatterBuilder.CompositePrinterParser printerParser, @NonNull Locale locale, @Nullable Set<TemporalField> resolverFields, @NonNull String pattern) {
            super(printerParser, locale, resolverFields);
            mFormat = new SimpleDateFormat(pattern, locale);
            // Non-lenient, so out-of-range fields such as month 13 fail to parse instead of
            // rolling into the next year.
            mFormat.setLenient(false);
        }

        @NonNull
        @Override
        public String format(@NonNull TemporalAccessor temporal) {
            String s;
            if (temporal instanceof LocalDateTime) {
                LocalDateTime dateTime = (LocalDateTime) temporal;
                // SimpleDateFormat keeps mutable state, so each use locks mFormat and calls from
                // different threads on one formatter take turns.
                synchronized (mFormat) {
                    s = mFormat.format(new Date(Times.millisSinceEpoch(dateTime)));
                }
            } else if (temporal instanceof LocalDate) {
                LocalDate date = (LocalDate) temporal;
                // Recurses into the LocalDateTime branch at LocalTime.ZERO. Any other accessor
                // type, LocalTime included, throws UnsupportedOperationException.
                s = format(LocalDateTime.of(date, LocalTime.ZERO));
            } else {
                throw new UnsupportedOperationException("Unsupported temporal accessor:" + temporal);
            }
            return s;
        }

        @NonNull
        @Override
        public TemporalAccessor parse(@NonNull CharSequence text) {
            Objects.requireNonNull(text, "text");
            try {
                long timeMillis;
                synchronized (mFormat) {
                    timeMillis = mFormat.parse(text.toString()).getTime();
                }
                // The result is always a LocalDateTime, even for a date-only pattern such as
                // ISO_LOCAL_DATE.
                return LocalDateTime.sinceEpoch(timeMillis);
            } catch (DateTimeParseException ex) {
                throw ex;
            } catch (ParseException | RuntimeException e) {
                throw createError(text, e);
            }
        }

        @NonNull
        @Override
        public <T> T parse(@NonNull CharSequence text, @NonNull TemporalQuery<T> query) {
            Objects.requireNonNull(text, "text");
            Objects.requireNonNull(query, "query");
            try {
                return Objects.requireNonNull(query.queryFrom(parse(text)));
            } catch (DateTimeParseException ex) {
                throw ex;
            } catch (RuntimeException ex) {
                throw createError(text, ex);
            }
        }
    }
}
