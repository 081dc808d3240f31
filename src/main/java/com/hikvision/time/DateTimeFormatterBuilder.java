package com.hikvision.time;

import android.support.annotation.NonNull;

import com.hikvision.lang.UnsupportedInstantiationException;

import java.util.List;

/**
 * Holds the printer-parser types that a {@link DateTimeFormatter} prints through.
 */
final class DateTimeFormatterBuilder {

    /**
     * Always throws; only the nested types are used.
     */
    private DateTimeFormatterBuilder() throws UnsupportedInstantiationException {
        super();
        throw new UnsupportedInstantiationException(getClass() + " cannot be instantiated.");
    }

    /**
     * Prints one part of a date-time.
     */
    interface DateTimePrinterParser {

        /**
         * Appends this part to the buffer. False means the value is not available and nothing
         * should be printed.
         */
        boolean format(@NonNull DateTimePrintContext context, @NonNull StringBuilder buf);
    }

    /**
     * Prints a list of printer-parsers one after the other.
     */
    static final class CompositePrinterParser implements DateTimePrinterParser {

        @NonNull
        private final DateTimePrinterParser[] printerParsers;

        private final boolean optional;

        CompositePrinterParser(@NonNull List<DateTimePrinterParser> printerParsers, boolean optional) {
            this.printerParsers = printerParsers.toArray(new DateTimePrinterParser[printerParsers.size()]);
            this.optional = optional;
        }

        /**
         * When one part has nothing to print, what this composite already appended is taken back.
         * An optional composite then counts as printed; a required one passes the failure on.
         */
        @Override
        public boolean format(@NonNull DateTimePrintContext context, @NonNull StringBuilder buf) {
            int length = buf.length();
            for (DateTimePrinterParser pp : printerParsers) {
                if (!pp.format(context, buf)) {
                    buf.setLength(length);
                    return optional;
                }
            }
            return true;
        }
    }
}
