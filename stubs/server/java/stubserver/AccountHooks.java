/*
 * Stand-in for the app's backend server, accounts area: test hooks that read what the server
 * keeps for an account (unread notices, nickname, head image, log gate), as a person looking at
 * the server's records would. Test-only.
 */
package stubserver;

public final class AccountHooks {
    private AccountHooks() { }

    private static State.User user(State st, String email) {
        State.User u = st.usersByEmail.get(email.trim().toLowerCase());
        if (u == null) throw new IllegalArgumentException("no account " + email);
        return u;
    }

    /** Notices this account has not read yet. */
    public static int unreadNotices(String email) {
        State st = StubServer.state();
        synchronized (st) {
            State.User u = user(st, email);
            int n = 0;
            for (com.google.gson.JsonElement e : st.cat("notices")) if (!u.noticesRead.contains(e.getAsJsonObject().get("notifyId").getAsInt())) n++;
            return n;
        }
    }

    /** The nickname the server keeps. */
    public static String nickname(String email) {
        State st = StubServer.state();
        synchronized (st) { return user(st, email).nick; }
    }

    /** The URL of the uploaded head image ("" before any upload). */
    public static String headImage(String email) {
        State st = StubServer.state();
        synchronized (st) { return user(st, email).photo; }
    }

    /** Whether the account still exists on the server. */
    public static boolean exists(String email) {
        State st = StubServer.state();
        synchronized (st) { return st.usersByEmail.containsKey(email.trim().toLowerCase()); }
    }
}
