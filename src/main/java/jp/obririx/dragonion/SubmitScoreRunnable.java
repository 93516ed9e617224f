/*
 * Submits a score to a Play Games leaderboard, as posted to the UI thread by
 * Dragonion.submitScore.
 */
package jp.obririx.dragonion;

class SubmitScoreRunnable
  implements Runnable
{
  private final String leaderboardId;
  private final int score;

  SubmitScoreRunnable(String id, int value)
  {
    this.leaderboardId = id;
    this.score = value;
  }

  @Override
  public void run()
  {
    // Scores sent while signed out are dropped.
    if (Dragonion.instance.getSignInHelper().isSignedIn())
      com.google.android.gms.games.Games.Leaderboards.submitScore(Dragonion.instance.getSignInHelper().getApiClient(), this.leaderboardId, this.score);
  }
}
