/*
 * Turns a past moment into text such as "3 days ago" using the largest unit that fits. It also
 * filters video lists to those published within the last 7 or 30 days, reading publish times as
 * epoch seconds.
 */
package com.global.utility;

import com.zaltavex.model.HTVVideo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeAgo {

    /**
     * Ordered largest to smallest and paired by index with timesString; months count as 30 days
     * and years as 365.
     */
    public static final List<Long> times = Arrays.asList(
            TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30),
            TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1),
            TimeUnit.SECONDS.toMillis(1));
    public static final List<String> timesString = Arrays.asList("year", "month", "week", "day", "hour", "minute", "second");
    /**
     * Read once when the class loads; ages and filters read the clock on each call instead.
     */
    public static long currentMills = getCurrentMills();

    private static long getCurrentMills() {
        return new Date().getTime();
    }

    public static String toDuration(long duration) {
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < times.size(); i++) {
            Long current = times.get(i);
            // Takes seconds, unlike toDurationForSubscribe; e.g. 90 s before now gives 90000 /
            // 60000 = 1 → "1 minute ago".
            long count = (getCurrentMills() - (duration * 1000)) / current;
            // The first unit with a positive count wins. A future moment, or one under a second
            // ago, gives no match and falls back to "0 seconds ago".
            if (count > 0) {
                res.append(count).append(" ").append(timesString.get(i)).append(count != 1 ? "s" : "").append(" ago");
                break;
            }
        }
        if ("".equals(res.toString()))
            return "0 seconds ago";
        else
            return res.toString();
    }

    public static String toDurationForSubscribe(long duration) {
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < times.size(); i++) {
            Long current = times.get(i);
            // Takes epoch milliseconds. For example, 259200000 ms ago gives 0 years, months and
            // weeks, then 3 days, so the result is "3 days ago".
            long count = (getCurrentMills() - (duration)) / current;
            if (count > 0) {
                res.append(count).append(" ").append(timesString.get(i)).append(count != 1 ? "s" : "").append(" ago");

                break;
            }
        }
        if ("".equals(res.toString()))
            return "0 seconds ago";
        else
            return res.toString();
    }

    public static List<HTVVideo> getThisWeek(List<HTVVideo> videoResponse) {
        List<HTVVideo> weekVideos = new ArrayList<>();
        Long weekStart = (getCurrentMills() - TimeUnit.DAYS.toMillis(7)) / 1000;
        for (HTVVideo video : videoResponse) {
            // Pubdate must be a numeric epoch-seconds string, or parseLong throws. A video exactly
            // at the cutoff is excluded.
            if (Long.parseLong(video.getPubdate()) > weekStart) {
                weekVideos.add(video);
            }

        }
        return weekVideos;
    }

    public static List<HTVVideo> getThisMonth(List<HTVVideo> videoResponse) {
        List<HTVVideo> monthVideos = new ArrayList<>();
        Long monthStart = (getCurrentMills() - TimeUnit.DAYS.toMillis(30)) / 1000;
        for (HTVVideo video : videoResponse) {
            // Same rule as getThisWeek, with a 30-day window.
            if (Long.parseLong(video.getPubdate()) > monthStart) {
                monthVideos.add(video);
            }

        }
        return monthVideos;
    }
}
