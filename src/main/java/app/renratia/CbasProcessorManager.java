/*
 * Keeps one processor per app key. registerProcessor starts a processor for an unseen key, records
 * it under the type its start returns and maps the key to that type; a key seen before just
 * returns its stored type. The maps and the lifecycle tracker are static and shared by every
 * caller, and this class takes no lock itself, while CbasInitializer.init calls it under its own
 * lock.
 */
package app.renratia;

import android.util.SparseArray;

import app.config.AppConfig2;
import app.renratia.log.CbasLog;
import app.renratia.processor.HxCbasProcessor;
import app.lifecycle2.ForegroundTracker;
import app.track.param.PageStartParam;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/** 上层执行对不同的appKey的数据进行注册与初始化 **/
public final class CbasProcessorManager {

    public  static final CbasProcessorManager INSTANCE = new CbasProcessorManager();

    // type -> 处理器
    public static final SparseArray<HxCbasProcessor> processMap = new SparseArray<>();

    // appKey -> type
    public static final Map<String, Integer> configTypeMap = new LinkedHashMap<>();

    public static ForegroundTracker lifecycleCallback = null;

    public final SparseArray<HxCbasProcessor> getProcessMap() {
        return processMap;
    }

    public final HxCbasProcessor getProcessor(int pType) {
        HxCbasProcessor HxCbasProcessor = processMap.get(pType); // may be null
        // Throws when no processor is registered for the type, because the Kotlin not-null check
        // fails on the null returned by get.
        Intrinsics.checkExpressionValueIsNotNull(HxCbasProcessor, "processMap[type]");
        return HxCbasProcessor;
    }

    public final int registerProcessor(final AppConfig2 cbasConfig) {
        Intrinsics.checkParameterIsNotNull(cbasConfig, "cbasConfig");
        Integer processType = configTypeMap.get(cbasConfig.getAppKey());
        if (processType == null) {
            HxCbasProcessor HxCbasProcessor = new HxCbasProcessor();
            int nProcessorType = HxCbasProcessor.start(cbasConfig);
            // 同一type只保留最先注册的处理器
            if (processMap.get(nProcessorType) == null) {
                processMap.put(nProcessorType, HxCbasProcessor);
                CbasLog.debug("processor add to map ,type = " + nProcessorType);
            }
            // These steps run even when the type was already taken and the new processor was not
            // stored. It is still dispatched a PageStartParam and starts polling, and its key maps
            // to that type, so getProcessor returns the earlier processor for both keys.
            HxCbasProcessor.dispatch(new PageStartParam(nProcessorType));
            HxCbasProcessor.startUploadPolling(nProcessorType);
            INSTANCE.registerLifecycleCallbacks(cbasConfig);
            configTypeMap.put(cbasConfig.getAppKey(), nProcessorType);
            processType = nProcessorType;
        }
        CbasLog.debug("HX_CBAS", "processor has add to map, type = " + processType);
        return processType;
    }

    // 生命周期回调只注册一次
    public final void registerLifecycleCallbacks(AppConfig2 cbasConfig) {
        // Only the first config's Application gets the ForegroundTracker; later configs reuse it.
        if (lifecycleCallback == null) {
            lifecycleCallback = new ForegroundTracker();
            cbasConfig.getApplication().registerActivityLifecycleCallbacks(lifecycleCallback);
        }
    }
}
