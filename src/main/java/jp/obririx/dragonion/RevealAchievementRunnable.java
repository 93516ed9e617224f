/*
 * Makes a hidden Play Games achievement visible, as posted to the UI thread by
 * Dragonion.revealAchievement.
 */
package jp.obririx.dragonion;

class RevealAchievementRunnable implements Runnable
{
    private final String achievementId;

    RevealAchievementRunnable(String achievementId)
    {
        this.achievementId = achievementId;
    }

    @Override
    public void run()
    {
        // Skipped silently when not signed in.
        if (Dragonion.instance.getSignInHelper().isSignedIn()) {
            com.google.android.gms.games.Games.Achievements.reveal(Dragonion.instance.getSignInHelper().getApiClient(), this.achievementId);
        }
    }
}
