/*
 * Stand-in for Google Play Games services (play-services-games), which no registry here serves.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    /** The games server's record of one player, kept in memory. */
    static final class Record {
        final Map<String, Long> scores = new ConcurrentHashMap<>();
        final Set<String> unlocked = ConcurrentHashMap.newKeySet();
        final Map<String, byte[]> snapshots = new ConcurrentHashMap<>();
    }

    private static final Map<String, Record> sRecords = new ConcurrentHashMap<>();

    static Record record(GoogleSignInAccount account) {
        return sRecords.computeIfAbsent(account.getEmail(), k -> new Record());
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(record(account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(record(account));
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount account) {
        return new SnapshotsClient(record(account));
    }
}
