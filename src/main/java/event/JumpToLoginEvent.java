package event;

import app.account2.BaseEvent;

/**
 * Posted when the server reports the login expired (status 10001); BaseActivity then asks the user
 * to log in again.
 */
public class JumpToLoginEvent extends BaseEvent {
}
