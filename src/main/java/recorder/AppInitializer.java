/*
 * Constructing it makes the UserManager singleton refresh its analytics user id.
 */
package recorder;

import app.account2.UserManager;

public final class AppInitializer {
    public AppInitializer() {
        UserManager userManager = UserManager.Companion.getInstance();
        userManager.updateAnalyticsUserId();
    }
}
