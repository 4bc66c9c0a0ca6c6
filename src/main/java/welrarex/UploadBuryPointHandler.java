/*
 * Handles uploadBuryPoint by splitting the posted string on underscores. When exactly three parts
 * result, it reports an event to UmAgentUtils whose name joins the second part, which must be pv,
 * award or download, with the third.
 */
package welrarex;

import activity.BaseBridgeHandler;

import java.util.List;

import kotlin.text.StringsKt;

import jsbridge.BridgeCallback;

import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.UmAgentUtils;

public final class UploadBuryPointHandler extends BaseBridgeHandler {

    @Override
    public String getName() {
        return "uploadBuryPoint";
    }

    @Override
    public void handle(String p0, BridgeCallback p1) {
        LogUtils.d("receive from web--" + p0);
        // Payload is split on "_" into three parts: the second is the event type, the third the event name
        List buryList = StringsKt.split(p0, new String[]{"_"}, false, 0);
        // Any other part count is dropped without logging; for example, a_pv_home_page splits into
        // four parts.
        if (buryList.size() == 3) {
            String type = (String) buryList.get(1);
            // Cuts the third part at the first "} and keeps it whole when that delimiter is
            // absent, so home"} gives home and home stays home.
            String name = StringsKt.substringBefore((String) buryList.get(2), "\"}", (String) buryList.get(2));
            LogUtils.d("UploadBuryHandler:" + type + name);
            // The hash picks a case and equals then confirms it, since different strings can share
            // a hash; an unmatched type falls through to the error log below.
            switch (type.hashCode()) {
                case 3590: {
                    if (type.equals("pv")) {
                        UmAgentUtils.onEvent(getCurrentActivity().getBaseContext(), "activity_pv_" + name);
                        return;
                    }
                    break;
                }
                case 93223517: {
                    if (type.equals("award")) {
                        UmAgentUtils.onEvent(getCurrentActivity().getBaseContext(), "activity_award_" + name);
                        return;
                    }
                    break;
                }
                case 1427818632: {
                    if (type.equals("download")) {
                        UmAgentUtils.onEvent(getCurrentActivity().getBaseContext(), "activity_download_" + name);
                        return;
                    }
                    break;
                }
            }
            LogUtils.d("UploadBuryHandler error");
        }
    }
}
