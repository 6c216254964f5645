/*
 * Stand-in for the APK expansion downloader library, which no registry here serves: only the
 * members that the project calls, under the library's names and signatures.
 */
package com.google.android.vending.expansion.downloader;

import java.util.Locale;

/** Texts for the download screen. */
public class Helpers {
    /** Indexed by the STATE_ constants of IDownloaderClient. */
    private static final int[] STATE_STRINGS = {R.string.state_unknown, R.string.state_idle,
            R.string.state_fetching_url, R.string.state_connecting, R.string.state_downloading,
            R.string.state_completed, R.string.state_paused_by_request,
            R.string.state_paused_need_cellular_permission,
            R.string.state_paused_wifi_disabled_need_cellular_permission, R.string.state_paused_roaming,
            R.string.state_paused_sdcard_unavailable, R.string.state_failed_unlicensed,
            R.string.state_failed_fetching_url, R.string.state_failed_canceled, R.string.state_failed};

    /** Bytes per ms as KB/s, with two decimals. */
    public static String getSpeedString(float bytesPerMillisecond) {
        return String.format(Locale.US, "%.2f", bytesPerMillisecond * 1000 / 1024);
    }

    /** Milliseconds as h:mm:ss, or m:ss under an hour. */
    public static String getTimeRemaining(long durationInMilliseconds) {
        long s = durationInMilliseconds / 1000;
        if (s >= 3600)
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** Done and total, in MB. */
    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }

    public static int getDownloaderStringResourceIDFromState(int state) {
        return state > 0 && state < STATE_STRINGS.length ? STATE_STRINGS[state] : R.string.state_unknown;
    }
}
