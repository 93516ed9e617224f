/*
 * Adds steps to an incremental Play Games achievement on the UI thread, as posted by
 * Dragonion.incrementAchievement.
 */
package jp.obririx.dragonion;

class IncrementAchievementRunnable implements Runnable
{
    private final String achievementId;
    private final int steps;

    IncrementAchievementRunnable(String achievementId, int steps)
    {
        this.achievementId = achievementId;
        this.steps = steps;
    }

    @Override
    public void run()
    {
        // When not signed in the increment is dropped, not queued.
        if (Dragonion.instance.getSignInHelper().isSignedIn()) {
            com.google.android.gms.games.Games.Achievements.increment(Dragonion.instance.getSignInHelper().getApiClient(), this.achievementId, this.steps);
        }
    }
}
