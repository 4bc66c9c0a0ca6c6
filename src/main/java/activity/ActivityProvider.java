package activity;

import android.app.Activity;

/**
 * A web-bridge handler's view of the app: the activity in front, and the handler's name as
 * registered with the web page.
 */
public interface ActivityProvider {
    Activity getCurrentActivity();

    String getName();
}
