/*
 * Stand-in for Google Play Games services (play-services-games), which no registry here serves.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/** Keeps each board's best score; the boards screen's Intent carries them, one extra a board. */
public class LeaderboardsClient {
    private final Games.Record mRecord;

    LeaderboardsClient(Games.Record record) {
        mRecord = record;
    }

    public void submitScore(String leaderboardId, long score) {
        mRecord.scores.merge(leaderboardId, score, Math::max);
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        for (Map.Entry<String, Long> board : mRecord.scores.entrySet())
            intent.putExtra(board.getKey(), board.getValue().longValue());
        return Tasks.forResult(intent);
    }
}
