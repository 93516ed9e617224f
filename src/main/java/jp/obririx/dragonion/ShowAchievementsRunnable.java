/*
 * Opens the Play Games achievements screen when signed in.
 */
package jp.obririx.dragonion;

class ShowAchievementsRunnable implements Runnable
{
    @Override
    public void run()
    {
        // Request code 1222 returns through Dragonion.onActivityResult.
        if (Dragonion.instance.getSignInHelper().isSignedIn())
            Dragonion.instance.startActivityForResult(com.google.android.gms.games.Games.Achievements.getAchievementsIntent(Dragonion.instance.getSignInHelper().getApiClient()), 1222);
    }
}
