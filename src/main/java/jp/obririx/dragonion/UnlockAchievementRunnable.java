/*
 * Unlocks a Play Games achievement, as posted to the UI thread by Dragonion.unlockAchievement.
 */
package jp.obririx.dragonion;

class UnlockAchievementRunnable implements Runnable
{
    private final String achievementId;

    UnlockAchievementRunnable(String achievementId)
    {
        this.achievementId = achievementId;
    }

    @Override
    public void run()
    {
        // Without sign-in the unlock is dropped, not retried later.
        if (Dragonion.instance.getSignInHelper().isSignedIn()) {
            com.google.android.gms.games.Games.Achievements.unlock(Dragonion.instance.getSignInHelper().getApiClient(), this.achievementId);
        }
    }
}
