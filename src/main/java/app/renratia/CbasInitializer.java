/*
 * For each config, init creates the shared Room database and DatabaseManager if they are not there
 * yet, initialises ConfigPrefs, and registers a processor through CbasProcessorManager, returning
 * that processor's type. On any exception it logs the error, posts the stack trace as JSON to the
 * config's base URL and returns -1. stopAllProcessors asks each registered processor to send its
 * current session.
 */
package app.renratia;

import android.util.Log;
import android.util.SparseArray;

import app.config.AppConfig2;
import app.renratia.log.CbasLog;
import app.renratia.processor.HxCbasProcessor;
import app.renratia.report.ReportSender;
import app.database.CaptureDatabaseProvider;
import app.database.DatabaseManager;

import com.zenvivo.hxcbas.database.HxCbasRoomDatabase;
import com.zenvivo.hxcbas.net.model.req.InitErrorModel;

import kotlin.jvm.internal.Intrinsics;

import sdkcore.ConfigPrefs;
import sdkcore.GsonUtils;

public final class CbasInitializer {
    public static final CbasInitializer INSTANCE = new CbasInitializer();

    /**
     * Static and filled lazily by init. Once set, later configs reuse the database built from the
     * first application.
     */
    public static HxCbasRoomDatabase database;
    public static DatabaseManager manager;

    public final DatabaseManager getManager() { return manager; }

    // 返回处理器类型, 初始化失败时返回-1
    public final synchronized int init(final AppConfig2 cbasConfig) {
        Intrinsics.checkParameterIsNotNull(cbasConfig, "cbasConfig");
        // Because init is synchronized, concurrent calls run one at a time, so these null checks
        // cannot build two databases or managers. Each is checked separately, so if a call fails
        // after creating the database, the next call builds only the manager.
        try {
            if (database == null) {
                database = CaptureDatabaseProvider.instance.getDatabase(cbasConfig.getApplication());
            }
            if (manager == null) {
                manager = new DatabaseManager(database);
            }
            ConfigPrefs.INSTANCE.initPrefs(cbasConfig.getApplication());
            int processId = CbasProcessorManager.INSTANCE.registerProcessor(cbasConfig);
            return processId;
        }
        catch (final Exception e) {
            CbasLog.error("init error" + e.getMessage());
            String stack = Log.getStackTraceString(e);
            Intrinsics.checkExpressionValueIsNotNull(stack, "Log.getStackTraceString(e)");
            reportInitError(cbasConfig, stack);
        }
        return -1;
    }

    // 依次通知所有已注册的处理器
    public final void stopAllProcessors() {
        // The loop runs over a cloned snapshot, so processors added to the shared map meanwhile do
        // not change it.
        SparseArray<HxCbasProcessor> processors = CbasProcessorManager.INSTANCE.getProcessMap().clone();
        Intrinsics.checkExpressionValueIsNotNull(processors, "HxCbasProcessorManager.getProcessMap().clone()");
        int size = processors.size();
        for (int i = 0; i < size; i++) {
            HxCbasProcessor processor = processors.valueAt(i);
            processor.sendCurrentSession();
        }
    }

    public final void reportInitError(final AppConfig2 cbasConfig, final String msg) {
        InitErrorModel params = new InitErrorModel("init_id", cbasConfig.getAppKey(), msg);
        String str = GsonUtils.INSTANCE.toJson(params, null);
        // Nothing is sent when serialisation yields null.
        if (str != null) {
            ReportSender.instance.send(cbasConfig.getBaseUrl(), str);
        }
    }
}
