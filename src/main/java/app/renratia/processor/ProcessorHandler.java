package app.renratia.processor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.renratia.log.CbasLog;
import app.report.ReportTask;
import app.track.param.BaseParam;

/**
 * The analytics processor's worker: runs on the processor's HandlerThread and hands each
 * dispatched param (message what 1) to the task registered for the param's kind (0 token,
 * 1 config, 2 upload, 3 record, 4 error report), one at a time.
 */
public class ProcessorHandler extends Handler {
    private final SparseArray<ReportTask> tasks = new SparseArray<>();

    public ProcessorHandler(Looper looper) {
        super(looper);
    }

    public void addProcessor(int kind, ReportTask task) {
        tasks.put(kind, task);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1 || !(msg.obj instanceof BaseParam)) {
            return;
        }
        BaseParam param = (BaseParam) msg.obj;
        ReportTask task = tasks.get(param.getKind());
        if (task == null) {
            CbasLog.error("no task for param kind " + param.getKind());
            return;
        }
        try {
            task.process(param);
        } catch (Exception e) {
            // A failed task must not end the processor's thread.
            CbasLog.error("task of kind " + param.getKind() + " failed", e);
        }
    }
}
