/*
 * Formats, parses and measures dates and durations using SimpleDateFormat patterns and
 * DurationFormatUtils. Most patterns and log text come from the patterns array, which
 * decodePatterns fills once at class load; the public pattern fields and fallbackParsePatterns are
 * fixed picks from it. Each method that uses SimpleDateFormat builds a new one per call, so no
 * formatter is shared between callers. Several duration helpers first split a count of seconds
 * into days, hours, minutes and seconds with splitDuration, then render the parts with
 * joinDurationParts.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;
import org.apache.logging.log4j.Logger;

public class DateTimes {

    /**
     * This must stay the first static initializer, because the fields below read this array and
     * static initializers run in textual order.
     */
    private static final String[] patterns = decodePatterns();

    /**
     * getDefaultPattern, getDefaultFormat and formatDefault read this on every call, so
     * reassigning it changes their later output.
     */
    protected static String defaultDatePattern;

    /**
     * toDate tries these in this order and keeps the first that parses: the entries behind
     * dateTimePattern, shortDatePattern, isoPattern and fullPattern, then patterns[0].
     */
    public static final String[] fallbackParsePatterns = {
            patterns[8],
            patterns[3],
            patterns[21],
            patterns[20],
            patterns[0]
    };

    public static final String monthPattern = patterns[2];

    public static final String dayPattern = patterns[6];

    public static final String hourPattern = patterns[17];

    public static final String dateTimePattern = patterns[8];

    public static final String shortDatePattern = patterns[3];

    public static final String fullPattern = patterns[20];

    public static final String isoPattern = patterns[21];

    static {
        defaultDatePattern = patterns[3];
    }

    // The patterns are stored XOR-encoded in two blobs of length-prefixed segments.
    private static String[] decodePatterns() {
        String[] decoded = new String[22];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first blob starts with segment length 10 and key 121. When it runs out, the loop
        // switches to the second blob with length 19 and key 81, and count keeps rising, so the
        // second blob's strings follow the first blob's in the 22 slots.
        int segmentLength = '\n';
        int position = -1;
        int key = 121;
        boolean lastBlob = false;
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                return decoded;
            }
            blob = "";
            blobLength = blob.length();
            segmentLength = '\u0013';
            position = -1;
            key = 81;
            lastBlob = true;
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 109;
                    break;
            }
            // This uses the same scheme as Clipboards.decode, but with its own seven masks and a
            // key for each blob. intern makes equal decoded strings share one instance.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static String getDefaultPattern() {
        return defaultDatePattern;
    }

    public static String formatNow(String pattern) {
        Date now = new Date();
        SimpleDateFormat sdf = createFormat(pattern);

        return sdf.format(now);
    }

    @Nullable
    public static Date toDate(@Nullable Object value) {
        // A String is tried against each fallback pattern in turn. SimpleDateFormat.parse may stop
        // before the end of the text, so an earlier, looser pattern can win. Only the last
        // failure's message is logged, and an empty string returns null without logging.
        if (value instanceof String) {
            String exceptionMessage = "";
            String string = (String) value;
            if (string.isEmpty()) {
                return null;
            } else {
                for (String pattern : fallbackParsePatterns) {
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    try {
                        return sdf.parse((String) value);
                    } catch (ParseException e) {
                        exceptionMessage = e.getMessage();
                    }
                }
                Log.logger.error(exceptionMessage);
                return null;
            }
        }
        if (value instanceof Date) {
            // The same instance is returned, not a copy.
            return (Date) value;
        }
        if (value instanceof Long) {
            // A Long counts as milliseconds since the epoch; any other type, including Integer,
            // gives null.
            return new Date((Long) value);
        }
        return null;
    }

    public static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static SimpleDateFormat getDefaultFormat() {
        return new SimpleDateFormat(getDefaultPattern());
    }

    public static String formatCurrentDate() {
        return formatDefault(new Date());
    }

    public static String formatDefault(Date date) {
        return getDefaultFormat().format(date);
    }

    private DateTimes() { }

    public static String formatCurrentTimeDefault() {
        return formatCurrentTime(getDefaultPattern());
    }

    public static String formatCurrentTime(String pattern) {
        return formatDate(now(), pattern);
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static long currentMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return createFormat(pattern).format(date);
    }

    public static Date parseWithPattern(String text, String pattern) {
        DateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        Date result = null;
        try {
            // On failure the error is logged and null is returned, so callers must check the
            // result.
            result = sdf.parse(text);
        } catch (ParseException e) {
            Logger logger = Log.logger;
            logger.error(new StringBuilder(patterns[15])
                            .append(text)
                            .append(patterns[10])
                            .append(pattern)
                            .append("")
                            .toString());
        }
        return result;
    }

    public static double daysBetween(Date startDate, Date endDate) {
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        // The division is done on longs before widening, so the result is whole days truncated
        // toward zero; for example, dates 36 hours apart give 1.0.
        return (endTime - startTime) / (1000 * 60 * 60 * 24);
    }

    public static SimpleDateFormat createDefaultFormat() {
        // This uses the fixed entry patterns[1], not defaultDatePattern as getDefaultFormat does.
        return new SimpleDateFormat(patterns[1]);
    }

    public static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat(patterns[9]);
    }

    public static SimpleDateFormat createIsoFormat() {
        return new SimpleDateFormat(patterns[13]);
    }

    public static String formatFullDate() {
        return formatNow(patterns[20]);
    }

    public static String formatShortDate() {
        return formatNow(patterns[3]);
    }

    public static String formatTime() {
        // This uses patterns[11], not hourPattern.
        return formatNow(patterns[11]);
    }

    public static String formatDate() {
        return formatNow(patterns[8]);
    }

    public static String formatDuration(long millisecs) {
        String showDaysFormat = patterns[5];
        String showHoursFormat = patterns[18];
        String showMinsFormat = patterns[12];

        String result = "";
        // The argument is treated as seconds: a negative value becomes zero, then it is scaled to
        // milliseconds for DurationFormatUtils. Under one day patterns[5] is used, under two days
        // patterns[18], and otherwise patterns[12]; for example, 90000 picks patterns[18].
        long seconds = millisecs;

        if (seconds < 0) {
            seconds = 0;
        }
        long millisecs1 = seconds * 1000;

        if (seconds < 24 * 60 * 60) {
            result = DurationFormatUtils.formatDuration(millisecs1, showDaysFormat, true);
        } else if (seconds < 2 * 24 * 60 * 60) {
            result = DurationFormatUtils.formatDuration(millisecs1, showHoursFormat, true);
        } else {
            result = DurationFormatUtils.formatDuration(millisecs1, showMinsFormat, true);
        }
        return result;
    }

    public static String formatRoundedDuration(long millisecs) {
        // roundMillis rounds the result of Log.millisToSeconds, and that rounded value is passed
        // to formatDuration.
        long msec = roundMillis(millisecs);
        return formatDuration(msec);
    }

    /**
     * For 90061 seconds this returns {1, 1, 1, 1}, meaning days, hours, minutes and seconds; days
     * are not capped.
     */
    public static long[] splitDuration(long secs) {
        long[] stats = new long[4];

        // seconds
        stats[3] = secs >= 60 ? secs % 60 : secs;
        secs = secs / 60;

        // minutes
        stats[2] = secs >= 60 ? secs % 60 : secs;
        secs = secs / 60;

        // hours
        stats[1] = secs >= 24 ? secs % 24 : secs;
        secs = secs / 24;

        // days
        stats[0] = secs;

        return stats;
    }

    public static String joinDurationParts(long[] stats) {
        final String[] token =
                {
                    patterns[19],
                    patterns[7],
                    patterns[4],
                    patterns[16]
                };

        final StringBuilder durationString = new StringBuilder(100);
        // The token indices line up with splitDuration's order, days first. Only positive parts
        // are added, each after a space, and if none are, patterns[14] is used, so zero never
        // gives an empty string.
        for (int i = 0; i < token.length; i++) {
            if (stats[i] > 0) {
                durationString.append(" " + stats[i] + token[i] + pluralSuffix(stats[i]));
            }
        }
        if (durationString.length() == 0) {
            durationString.append(patterns[14]);
        }
        return durationString.toString();
    }

    public static String pluralSuffix(long stat) {
        return stat == 1 ? "" : "";
    }

    public static String formatMillisDuration(long millisecs) {
        return joinDurationParts(splitRoundedDuration(millisecs));
    }

    public static String formatSecondsDuration(long secs) {
        // This divides by 1000 in float and truncates toward zero, so the input is taken as
        // milliseconds; for example, 1999 becomes 1 second.
        return joinDurationParts(splitDuration((long) (secs / 1000f)));
    }

    /** @return the whole seconds passed since the given time in milliseconds */
    public static long secondsSince(long startMillis) {
        return (System.currentTimeMillis() - startMillis) / 1000L;
    }

    public static long roundMillis(long millisecs) {
        return Math.round(Log.millisToSeconds(millisecs));
    }

    public static long[] splitRoundedDuration(long millisecs) {
        return splitDuration(roundMillis(millisecs) + 0L);
    }

    public static String formatElapsedNanos(long startTime, long endTime) {
        // With an elapsed value of 2,500,000, the truncated whole part of elapsed times 1e-6 is 2,
        // and msec holds the rest, 500000.0; the two are joined with a fixed separator.
        long elapsed = endTime - startTime;
        double ms = elapsed * 1e-6;
        int sec = (int) ms;
        double msec = elapsed - 1e6 * sec;
        return new StringBuilder(String.valueOf(sec))
                .append("")
                .append(msec)
                .toString();
    }

    // возвращает строку со временем
    public static String formatTimeAgo(long ms) {
        // time is an elapsed span, which the formatter renders as a time of day after the epoch in
        // the default time zone. If ms is 90 minutes ago, time becomes 30 minutes after the epoch.
        long time = currentMillis() - ms;
        time -= 1 * 60 * 60 * 1000; // вычитаем 1 час
        Date date = new Date(time); // конвертируем полученное время в Date
        DateFormat formatter = DateFormat.getTimeInstance(); // получаем формат для времени
        return formatter.format(date); // получаем строку в этом формате
    }

}
