/*
 * Carries a payload string and a parameter map, which buildDataRequest copies into a
 * DawnInfoDetailModel. Kind is 3 and type is 0.
 */
package app.track.param;

import java.util.Map;

/**
 * request param for uploading data
 */
public final class DataParam extends BaseParam {
    public Map<String, Object> params;
    public String payload;

    @Override
    public int getKind() {
        return 3;
    }

    public final String getPayload() {
        return payload;
    }

    public final Map<String, Object> getParams() {
        return params;
    }

    protected DataParam() {
        super(0);
    }
}
