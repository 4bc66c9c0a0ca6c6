package app.lifecycle2;

import java.util.UUID;

/**
 * Session state of one analytics processor: the access token and sign from the token request,
 * the product id (used as app id), the session id and oid prefix, and the upload count.
 */
public class SessionCache {
    private final String sessionId = UUID.randomUUID().toString();
    /** Start time of the session, prefixed to persistent oids and sent as clickPieceTimestamp. */
    private final String prefix = String.valueOf(System.currentTimeMillis());
    private volatile String token = "";
    private volatile String sign = "";
    private volatile String produceId = "";
    private volatile int count;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign == null ? "" : sign;
    }

    public void setProduceId(String produceId) {
        this.produceId = produceId == null ? "" : produceId;
    }

    public String getAppId() {
        return produceId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSessionId() {
        return sessionId;
    }
}
