/*
 * Turns each tracking parameter into a JSON request body and stores it in the local database
 * instead of sending it. report takes the next sequence number and builds the request with
 * TrackRequestBuilder from the session cache. It then logs the text and inserts a row holding the
 * param type, the text and the current time.
 */
package app.report;

import app.renratia.CbasInitializer;
import app.renratia.processor.HxCbasProcessor;
import app.database.DatabaseManager;
import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity;
import app.lifecycle2.SessionCache;
import app.renratia.log.CbasLog;
import app.track.param.BaseParam;
import app.track.param.TrackRequestBuilder;
import app.tracking.LogDispatcher;

import sdkcore.GsonUtils;

/**
 * 数据记录控制器，负责埋点数据的存储和构建请求数据。
 */
public final class DataRecordController implements ReportTask {
    public final HxCbasProcessor processor;
    // 请求序号计数
    public int sequence;

    public DataRecordController(HxCbasProcessor processor) {
        this.processor = processor;
        // Sequence numbers start at 1.
        this.sequence = 1;
    }

    @Override
    public void process(BaseParam paramModel) {
        report(paramModel);
    }

    public final int nextSequence() {
        int current = sequence;
        // Returns the current value and then advances it. After 10000 is returned the counter
        // wraps to 1, so values run from 1 to 10000.
        sequence = (current >= 10000) ? 1 : current + 1;
        return current;
    }

    public boolean report(BaseParam params) {
        // 组装请求数据，序列化后存入数据库
        SessionCache collector = processor.getCollector();
        int seq = nextSequence();
        Object requestModel = TrackRequestBuilder.instance
                .buildRequest(params, collector, seq);
        // 序列化为文本
        String jsonText = GsonUtils.INSTANCE.toJson(requestModel, processor);
        // 输出本地日志
        LogDispatcher.INSTANCE.logInfo(jsonText);
        CbasLog.info("DataRecord : \n" + jsonText);
        if (jsonText != null && jsonText.length() != 0) {
            // 创建DataRecord实体, 对应当前的埋点时间和内容.
            DatabaseManager manager = CbasInitializer.INSTANCE.getManager();
            // Without a manager the record is logged but not stored.
            if (manager != null) {
                HxCbasDataEntity record = new HxCbasDataEntity(null, params.getType(), jsonText,
                        System.currentTimeMillis());
                manager.insertData(record);
            }
        }
        // Returns false in every case, whether or not a row was inserted.
        return false;
    }
}
