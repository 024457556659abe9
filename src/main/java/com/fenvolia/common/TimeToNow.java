/*
 * Measures the time from a fixed instant to now and splits it into calendar-aware units. The
 * constructor stores the start in milliseconds, and each getTimespan call builds a fresh Timespan
 * against the current clock. Timespan works on the absolute gap and applies the sign at the end,
 * so a future start negates every unit.
 */
package com.fenvolia.common;

import android.text.format.Time;

import java.util.Calendar;

/**
 * The time elapsed from a given time to now. A time in the future gives negative values.
 */
@SuppressWarnings("deprecation")
public class TimeToNow {
    private final long from;

    public TimeToNow(Time time) {
        from = time.toMillis(false);
    }

    /**
     * Computed at each call, against the current time.
     */
    public Timespan getTimespan() {
        return new Timespan(from, System.currentTimeMillis());
    }

    /**
     * An elapsed time. Each unit has a component (e.g. seconds 0-59, what is left over after the
     * larger units) and a cumulative total (e.g. all elapsed seconds). Months and years follow
     * the calendar; days are counted after the last whole month.
     */
    public static class Timespan {
        private final long seconds;
        private final long minutes;
        private final long hours;
        private final long days;
        private final long months;
        private final long years;
        private final long secondsCumulative;
        private final long minutesCumulative;
        private final long hoursCumulative;
        private final long daysCumulative;
        private final long monthsCumulative;
        private final long yearsCumulative;

        Timespan(long from, long to) {
            // The gap is always measured from the earlier to the later instant, and the sign is
            // applied at the end. Example: from 10:00:30 to 10:00:00 gives sign -1, totalSeconds
            // 30 and seconds -30.
            int sign = to >= from ? 1 : -1;
            long start = Math.min(from, to);
            long end = Math.max(from, to);
            long totalSeconds = (end - start) / 1000;

            Calendar startCal = Calendar.getInstance();
            startCal.setTimeInMillis(start);
            Calendar endCal = Calendar.getInstance();
            endCal.setTimeInMillis(end);
            // Counting month fields can overshoot when the end's day of month is earlier than the
            // start's. Example: Jan 31 to Feb 10 gives 1 here, but Jan 31 plus one month lands at
            // the end of February, later than Feb 10.
            int totalMonths = (endCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR)) * 12
                    + endCal.get(Calendar.MONTH) - startCal.get(Calendar.MONTH);
            Calendar anchor = (Calendar) startCal.clone();
            anchor.add(Calendar.MONTH, totalMonths);
            // One step back is enough, because the field count overshoots by at most one month.
            // The anchor is then rebuilt so that days are counted from the last whole month.
            if (totalMonths > 0 && anchor.getTimeInMillis() > end) {
                totalMonths--;
                anchor = (Calendar) startCal.clone();
                anchor.add(Calendar.MONTH, totalMonths);
            }

            // Each division truncates the non-negative gap before the sign is applied, so 90
            // seconds becomes 1 minute and -90 seconds becomes -1.
            secondsCumulative = sign * totalSeconds;
            minutesCumulative = sign * (totalSeconds / 60);
            hoursCumulative = sign * (totalSeconds / 3600);
            daysCumulative = sign * (totalSeconds / 86400);
            monthsCumulative = sign * totalMonths;
            yearsCumulative = sign * (totalMonths / 12);

            seconds = sign * (totalSeconds % 60);
            minutes = sign * (totalSeconds / 60 % 60);
            hours = sign * (totalSeconds / 3600 % 24);
            // These are whole days from the anchor to the end, not the remainder of totalSeconds.
            // In the Jan 31 to Feb 10 example this gives 10.
            days = sign * ((end - anchor.getTimeInMillis()) / 86400000L);
            months = sign * (totalMonths % 12);
            // Years have no larger unit, so the component and the cumulative value are the same.
            years = yearsCumulative;
        }

        public String getSecondsString() {
            return Long.toString(seconds);
        }

        public String getSecondsCumulativeString() {
            return Long.toString(secondsCumulative);
        }

        public String getMinutesString() {
            return Long.toString(minutes);
        }

        public String getMinutesCumulativeString() {
            return Long.toString(minutesCumulative);
        }

        public String getHoursString() {
            return Long.toString(hours);
        }

        public String getHoursCumulativeString() {
            return Long.toString(hoursCumulative);
        }

        public String getDaysString() {
            return Long.toString(days);
        }

        public String getDaysCumulativeString() {
            return Long.toString(daysCumulative);
        }

        public String getMonthsString() {
            return Long.toString(months);
        }

        public String getMonthsCumulativeString() {
            return Long.toString(monthsCumulative);
        }

        public String getYearsString() {
            return Long.toString(years);
        }

        public String getYearsCumulativeString() {
            return Long.toString(yearsCumulative);
        }
    }
}
