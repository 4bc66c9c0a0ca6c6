/*
 * Defines the common shape of the report controllers: each handles one BaseParam in process. It
 * also provides a static helper that logs an error and dispatches it as an ErrorParam to the
 * processor registered under the given id.
 */
package app.report;

import app.renratia.CbasProcessorManager;
import app.renratia.processor.HxCbasProcessor;
import app.renratia.log.CbasLog;
import app.track.param.BaseParam;
import app.track.param.ErrorParam;

/**
 * 报告任务接口，定义了报告任务的处理和错误处理功能。
 */
public interface ReportTask {
    
    // 处理数据上报的参数
    void process(BaseParam paramModel);

    final class ErrorDispatch {
        /**
         * 统一错误处理：记录日志并分发Processor错误参数。
         *
         * @param task       实现该错误处理的 [ReportTask]
         * @param processId  对应的处理器 ID
         * @param message    错误信息
         */
        public static void dispatchError(ReportTask task, int processId, String message) {
            CbasLog.error(message);
            HxCbasProcessor processor = CbasProcessorManager.INSTANCE.getProcessor(processId);
            // The looked-up processor is used without a null check.
            processor.dispatch(new ErrorParam(message, processId));
        }
    }
}
