/*
 * Keeps a counter in the default shared preferences, under the key from R.string.adCount.
 * incrementAdCount advances it, and the two query methods read it back to decide when an ad should
 * appear.
 */
package lormenex.focallengthsimulator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AdCounter {

  Context context;

  public AdCounter(Context context) {
    this.context = context;
  }

  public void incrementAdCount() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    int adCount = settings.getInt(context.getResources().getString(R.string.adCount), 0);
    // A stored 20 wraps back to 1 on this call, so after the first increment the value stays
    // within 1 to 20.
    if (adCount == 20) {
      adCount = 0; // reset
    }
    adCount += 1; // increment

    SharedPreferences.Editor editor = settings.edit();
    editor.putInt(context.getResources().getString(R.string.adCount), adCount);

    editor.apply();
  }

  public boolean shouldShowAd() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    int adCount = settings.getInt(context.getResources().getString(R.string.adCount), 0);
    return adCount % 4 == 0;
  }

  public boolean isAdDue() {
    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    int adCount = settings.getInt(context.getResources().getString(R.string.adCount), 0);
    return adCount == 1 || adCount % 3 == 0;
  }
}
