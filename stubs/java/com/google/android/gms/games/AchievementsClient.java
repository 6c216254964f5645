/*
 * Stand-in for Google Play Games services (play-services-games), which no registry here serves.
 * Only the members that the project calls, under the library's names and signatures.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

/** The player's unlocked achievements, which the achievements screen's Intent carries. */
public class AchievementsClient {
    private final Games.Record mRecord;

    AchievementsClient(Games.Record record) {
        mRecord = record;
    }

    public void unlock(String id) {
        mRecord.unlocked.add(id);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
                .putStringArrayListExtra("unlocked", new ArrayList<>(mRecord.unlocked)));
    }

    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        ArrayList<Achievement> achievements = new ArrayList<>();
        for (String id : mRecord.unlocked)
            achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }
}
