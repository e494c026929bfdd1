/*
 * Application subclass with no members, so it keeps Application's default behavior.
 */
package lormenex.focallengthsimulator;

import android.app.Application;

public class AnalyticsApplication extends Application {}
