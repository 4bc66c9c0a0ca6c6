/*
 * Queues each recording as one SerialWorker task keyed by its recordLID, so uploads run one after
 * another on that worker's thread. Each task's UploadRunnable hashes the whole file and opens a
 * stream on it when created. When it runs, it first asks the server for a quick upload by hash; if
 * there is no match, it sends the file in fixed-size chunks, checking each chunk before sending,
 * then requests a merge that also carries the recording's marks. Progress and outcome are posted
 * on EventBus: a RecordDeleteEvent with a 0 to 100 index, MergeCompleteEvent on success, and
 * RecordErrorEvent with uploadState -1 or -2 on failure.
 */
package com.zenvivo.oversea.recorder.util.upload;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.MergeFileResult;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.UploadApi;
import com.zenvivo.oversea.recorder.util.ListUtils;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.MD5Utils;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recorder.MergeCompleteEvent;
import recorder.RecordDeleteEvent;
import recorder.RecordErrorEvent;

import org.greenrobot.eventbus.EventBus;

import app.toast.ShareToastHelper;
import com.zenvivo.oversea.recorder.util.ThreadUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Queues recordings for a chunked upload, one recording at a time.
 */
public final class UploadManager {
    /**
     * Sample size, 256 KiB, for the partial MD5 sent with the quick-upload check.
     */
    public static final int SAMPLE_DATA_BLOCK_SIZE = 262144;
    /**
     * Chunk size, 5 MiB, for every chunk except possibly the last.
     */
    public static final int DEFAULT_SLICE_SIZE = 5242880;
    public static final int FILE_MD5_BUFFER_SIZE = 1048576;
    public static final UploadManager.Companion Companion = new UploadManager.Companion((DefaultConstructorMarker) null);
    private final SerialWorker serialWorker = new SerialWorker();
    /**
     * Time of the last format check in add; the video notice is considered at most once per 2000
     * ms.
     */
    private long recordTime;

    public final synchronized void add(TbRecordInfo info) {
        long time = (new Date()).getTime();
        // Example: two adds 1500 ms apart; the second skips the format check and leaves recordTime
        // unchanged, so the window still counts from the first.
        if (time - this.recordTime >= 2000) {
            String format = info.format;
            if (format != null) {
                // Video formats are converted to audio after upload
                switch (format) {
                    // Matching is case-sensitive: only "3GP" is upper case, and the other formats
                    // match only in lower case.
                    case "3GP":
                    case "avi":
                    case "flv":
                    case "mkv":
                    case "mp4":
                    case "mov":
                    case "mxf":
                    case "wmv":
                        // The toast is shown through the main thread.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            public final void run() {
                                ShareToastHelper.INSTANCE.show(
                                        "不支持视频播放，上传后转为音频");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            this.recordTime = time;
        }

        // A recordLID already queued is skipped before its file is hashed and opened.
        if (this.serialWorker.get(info.recordLID) != null) {
            return;
        }
        // The UploadRunnable constructor reads the whole file for its MD5 and opens the stream on
        // the calling thread, while this synchronized method holds the manager's lock.
        SerialWorker.Task uploadTask = new SerialWorker.Task(info.recordLID, new UploadManager.UploadRunnable(info));
        this.serialWorker.add(uploadTask);
    }

    public final void clear() {
        // Empties the queue and ends the worker loop; the same SerialWorker stays in place
        // afterwards.
        this.serialWorker.shutdown();
    }

    public final SerialWorker.Task get(int index) {
        return this.serialWorker.get(index);
    }

    public final SerialWorker.Task getCurRunningTask() {
        return this.serialWorker.getCurRunningTask();
    }

    public final int getCurTaskId() {
        return this.serialWorker.getCurTask();
    }

    public final boolean has(int index) {
        SerialWorker.Task task = this.get(index);
        // get already matches by id, so this equals get(index) != null.
        return task != null && index == task.getId();
    }

    public final int size() {
        return this.serialWorker.size();
    }

    /**
     * Holds no members; the marker constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * One recording's upload, built in add and run once by the worker thread; it writes
     * uploadState and the server ids back into the shared TbRecordInfo.
     */
    public final class UploadRunnable implements Runnable {
        /**
         * Shared between the worker thread and the main-thread progress ticks; once true, no
         * further tick posts.
         */
        private volatile boolean mergeFinish;
        private String fileName;
        private String filePath;
        private String fileId;
        private int sliceNum;
        private int sliceSize;
        private int lastSliceSize;
        private BufferedInputStream inputStream;
        private File file;
        /**
         * Progress shown during the merge: reset to 70, then raised by one per tick up to 99.
         */
        private int LocProgress;
        private final TbRecordInfo recordInfo;
        /**
         * A single event object reused for every progress post of this upload; only its index
         * changes.
         */
        private RecordDeleteEvent progressEvent;
        private final UploadApi uploadService;

        public final boolean getMergeFinish() {
            return this.mergeFinish;
        }

        public final void setMergeFinish(boolean mergeFinish) {
            this.mergeFinish = mergeFinish;
        }

        public final int getLocProgress() {
            return this.LocProgress;
        }

        public final void setLocProgress(int locProgress) {
            this.LocProgress = locProgress;
        }

        public final RecordDeleteEvent getProgressEvent() {
            return this.progressEvent;
        }

        public final void setProgressEvent(RecordDeleteEvent progressEvent) {
            this.progressEvent = progressEvent;
        }

        public UploadRunnable(TbRecordInfo info) {
            try {
                this.sliceNum = -1;
                this.lastSliceSize = -1;
                this.uploadService = RM.getInstance().create(UploadApi.class);
                this.LocProgress = 70;
                this.recordInfo = info;
                this.sliceSize = DEFAULT_SLICE_SIZE;
                this.fileName = this.recordInfo.fileName + "." + this.recordInfo.format;
                this.filePath = info.filePath;
                this.file = new File(this.filePath);
                this.fileId = MD5Utils.getFileMD5(this.file, FILE_MD5_BUFFER_SIZE);
                // Slice arithmetic, e.g. a 12582912-byte file: 12582912 / 5242880 gives sliceNum
                // 2, the remainder 2097152 is nonzero so sliceNum becomes 3, and the chunks are 5,
                // 5 and 2 MiB. An empty file gives sliceNum 0.
                this.sliceNum = (int) (this.file.length() / (long) this.sliceSize);
                this.lastSliceSize = (int) (this.file.length() - (long) this.sliceNum * this.sliceSize);
                if (this.lastSliceSize != 0) {
                    ++this.sliceNum;
                }

                this.progressEvent = new RecordDeleteEvent(this.recordInfo);
                this.inputStream = new BufferedInputStream(new FileInputStream(this.file));
                Log.d("Upload", "filePath = " + this.filePath);
                Log.d("Upload", "sliceNum = " + this.sliceNum);
                Log.d("Upload", "lastSliceSize = " + this.lastSliceSize);
            } catch (Throwable t) {
                // Any failure here, such as a missing file, is rethrown unchecked, so
                // UploadManager.add throws and no task is queued.
                throw this.sneakyThrow(t);
            }
        }

        /**
         * Builds the JSON merge request: name, content hash, the recording's marks and its
         * fileType and fileId, with source fixed at 2.
         */
        public final RequestBody getMergeRequetBody() throws JSONException {
            AudioMarkDao dao = new AudioMarkDao(MyApplication.getAppContext());
            // Marks are looked up by the recordLID as a string; each one becomes an object holding
            // timeStamp and appMarkTime.
            List<AudioMark> markList = dao.queryForMarkFileId(String.valueOf(this.recordInfo.recordLID));
            JSONArray markArray = new JSONArray();
            if (ListUtils.isNotEmpty(markList) && markList != null) {
                for (AudioMark mark : markList) {
                    JSONObject itemObj = new JSONObject();
                    itemObj.put("timeStamp", mark.getTimeStamp());
                    itemObj.put("appMarkTime", mark.getAppMarkTime());
                    markArray.put(itemObj);
                }
            }

            JSONObject requestObj = new JSONObject();

            try {
                requestObj.put("filename", this.fileName);
                requestObj.put("identifier", this.fileId);
                requestObj.put("source", 2);
                requestObj.put("marks", markArray);
                requestObj.put("fileType", this.recordInfo.fileType);
                requestObj.put("fileId", this.recordInfo.fileId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The body is built even if a put above failed, in which case that field is missing.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), requestObj.toString());
            return requestBody;
        }

        /**
         * Asks the server whether the file is already there; returns true if the upload can be skipped.
         */
        private final boolean checkQuickUpload() {
            // When the partial MD5 comes back null or empty, the full-file hash is sent in its
            // place.
            String sampleMd5 = MD5Utils.getPartFileMD5(this.file, SAMPLE_DATA_BLOCK_SIZE);
            if (sampleMd5 == null || sampleMd5.length() == 0) {
                sampleMd5 = this.fileId;
            }

            Log.d("TAG_REPEAT_UPLOAD", "fileId = " + this.fileId);
            Log.d("TAG_REPEAT_UPLOAD", "sampleMD5 = " + sampleMd5);

            try {
                JSONObject obj = new JSONObject();

                try {
                    obj.put("fileName", this.fileName);
                    obj.put("fileSize", this.file.length());
                    obj.put("format", this.recordInfo.format);
                    obj.put("identifier", this.fileId);
                    obj.put("md5", this.fileId);
                    obj.put("md5Part", sampleMd5);
                    obj.put("menuId", 2);
                    obj.put("dataType", 0);
                    obj.put("fileType", this.recordInfo.fileType);
                    obj.put("fileId", this.recordInfo.fileId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), obj.toString());
                // A blocking call on the worker thread, so the queue waits for it.
                NetData netData = this.uploadService.checkQuickUpload(requestBody).execute().body();
                if (netData != null) {
                    // A match needs status 1 and non-null data; status 1 with null data falls to
                    // the return false below, so a full upload follows.
                    if (netData.status_code == 1) {
                        MergeFileResult result = (MergeFileResult) netData.data;
                        if (result != null) {
                            TbRecordInfo record = this.recordInfo;
                            // The record is updated in place: localFileId keeps the content hash,
                            // while fileId and serverFileId take the id the server returned.
                            record.localFileId = this.fileId;
                            record.fileId = ((MergeFileResult) netData.data).getFileId();
                            this.recordInfo.serverFileId = ((MergeFileResult) netData.data).getFileId();
                            Log.d("TAG_REPEAT_UPLOAD", "文件匹配成功 recordInfo.fileId = " + this.recordInfo.fileId);
                            this.progressEvent.index = 100;
                            EventBus.getDefault().post(this.progressEvent);
                            // Progress jumps straight to 100, and the completion event carries no
                            // merge result on this path.
                            EventBus.getDefault().post(new MergeCompleteEvent(this.recordInfo, (MergeFileResult) null));
                            return true;
                        }
                    } else {
                        Log.e("TAG_REPEAT_UPLOAD", "文件匹配失败 status_code = " + netData.status_code);
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("TAG_REPEAT_UPLOAD", "异常 " + e.getMessage());
            }

            // A null body or any exception also returns false, so the chunked upload is tried.
            return false;
        }

        private final void uploadFile() {
            // sliceNum is 0 only for an empty file, which is reported as not uploadable without
            // any request.
            if (this.sliceNum == 0) {
                this.recordInfo.uploadState = -1;
                String message = MyApplication.getAppContext().getString(R.string.text_file_not_upload);
                EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
            } else {
                this.recordInfo.uploadState = 1;
                // Chunks are numbered from 1 to sliceNum.
                this.checkChunkFile(1);
            }
        }

        private final void checkChunkFile(int chunkNumber) {
            if (!(this.fileId.length() == 0) && !(this.filePath.length() == 0)) {
                // Past the last chunk, meaning every chunk was found on the server, the merge is
                // requested straight away.
                if (chunkNumber > this.sliceNum) {
                    this.mergeChunkFile();
                } else {
                    try {
                        NetData netData = this.uploadService.checkChunkFile(this.fileId, String.valueOf(chunkNumber)).execute().body();
                        // A null body or a status other than 1 ends the upload here with an error
                        // event and uploadState -1.
                        if (netData == null) {
                            this.recordInfo.uploadState = -1;
                            String message = MyApplication.getAppContext().getString(R.string.text_network_error);
                            EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
                            return;
                        }

                        if (netData.status_code != 1) {
                            Log.d("Upload", "校验失败，状态码 = " + netData.status_code);
                            this.recordInfo.uploadState = -1;
                            EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, netData.status_msg));
                            return;
                        }

                        // data is unboxed as Boolean; a null value throws and is reported through
                        // the catch below as a network error.
                        if (!(Boolean) netData.data) {
                            Log.d("Upload", "校验失败，chunkNumber = " + chunkNumber);
                            // The chunk is on the server already: the shared stream moves past it,
                            // so the next chunk uploaded is read from its own offset.
                            this.inputStream.skip(this.sliceSize);
                            // Each skipped chunk recurses once more, so the stack grows by one
                            // frame per chunk already present.
                            this.checkChunkFile(chunkNumber + 1);
                        } else {
                            Log.d("Upload", "校验成功，chunkNumber = " + chunkNumber);
                            // From here uploadChunkFile sends this chunk and every later one
                            // without checking them again.
                            this.uploadChunkFile(chunkNumber);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("Upload", "校验文件发生异常");
                        this.recordInfo.uploadState = -1;
                        String message = MyApplication.getAppContext().getString(R.string.text_network_error);
                        EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
                    }

                }
            } else {
                this.recordInfo.uploadState = -1;
                String message = MyApplication.getAppContext().getString(R.string.text_file_not_upload);
                EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
            }
        }

        private final void uploadChunkFile(int chunkNumber) throws IOException {
            if (chunkNumber > this.sliceNum) {
                Log.d("Upload", "合并文件");
                this.mergeChunkFile();
            } else {
                Log.d("Upload", "上传成功，chunkNumber = " + chunkNumber);
                int maxProgress;
                int index;
                // Progress example with sliceNum 3: chunk 1 gives 1*70/3 = 23, chunk 2 gives 46,
                // and the last chunk is set to 70 directly.
                if (chunkNumber == this.sliceNum) {
                    this.progressEvent.index = 70;
                } else {
                    // Chunk uploads fill the progress up to 70, merging does the rest
                    index = chunkNumber * 70 / this.sliceNum;
                    maxProgress = 70;
                    if (index > maxProgress) {
                        index = maxProgress;
                    }

                    this.progressEvent.index = index;
                }

                // Posted sticky, so a subscriber that registers later still gets the latest chunk
                // progress.
                EventBus.getDefault().postSticky(this.progressEvent);
                RequestBody fileBody;
                int chunkSize;
                if (chunkNumber == this.sliceNum) {
                    // The last chunk takes the remainder size from the constructor; the others
                    // take the full slice size.
                    chunkSize = this.lastSliceSize;
                } else {
                    chunkSize = this.sliceSize;
                }

                MultipartBody multipartBody;
                byte[] bytes = new byte[chunkSize];
                // Reads the next bytes of the shared stream, which checkChunkFile has already
                // moved past any skipped chunks.
                this.inputStream.read(bytes, 0, chunkSize);
                fileBody = RequestBody.create(MediaType.parse("multipart/form=data"), bytes);
                multipartBody = (new MultipartBody.Builder())
                    .addFormDataPart("chunkNumber", String.valueOf(chunkNumber))
                    .addFormDataPart("identifier", this.fileId)
                    .addFormDataPart("filename", this.fileName)
                    .addFormDataPart("file", this.fileName, fileBody)
                    .build();

                try {
                    NetData netData = this.uploadService.uploadChunkFile(multipartBody).execute().body();
                    if (netData != null) {
                        if (netData.status_code == 1) {
                            // On success the next chunk follows by recursion, so each uploaded
                            // chunk adds a stack frame and the merge starts from the deepest call.
                            this.uploadChunkFile(chunkNumber + 1);
                        } else {
                            String contentText = "分块上传失败 " + netData.status_msg;
                            Log.d("Upload", contentText);
                            this.recordInfo.uploadState = -1;
                            EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, netData.status_msg));
                        }
                    } else {
                        this.recordInfo.uploadState = -1;
                        String message = MyApplication.getAppContext().getString(R.string.network_error_try_later);
                        EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Upload", "分块上传文件发生异常");
                    this.recordInfo.uploadState = -1;
                    String message = MyApplication.getAppContext().getString(R.string.network_error_try_later);
                    EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
                }

            }
        }

        private final void mergeChunkFile() {
            // Sets the shown progress to 70 before the main-thread ticker starts, so ticks
            // continue from where chunk progress ended.
            this.LocProgress = 70;
            this.mergeFinish = false;
            // Ticks run on the main thread while the blocking merge request below runs on the
            // worker thread.
            this.refreshProgress();

            try {
                RequestBody body = this.getMergeRequetBody();
                NetData netData = this.uploadService.mergeFile(body).execute().body();
                if (netData != null) {
                    if (netData.status_code == 1) {
                        Log.d("Upload", "合并文件成功");
                        LogUtils.d("Upload合并文件成功");
                        // Uses the same monitor as the tick's check, so once 100 is set no tick
                        // can post a lower index.
                        synchronized (this) {
                            this.mergeFinish = true;
                            this.progressEvent.index = 100;
                        }
                        EventBus.getDefault().post(this.progressEvent);
                        EventBus.getDefault().post(new MergeCompleteEvent(this.recordInfo, (MergeFileResult) netData.data));
                    } else {
                        Log.d("Upload", "合并文件失败  " + netData.status_msg);
                        LogUtils.d("Upload合并文件失败  " + netData.status_msg);
                        // -2 marks a merge the server rejected, while -1 marks a network or
                        // transport failure.
                        this.recordInfo.uploadState = -2;
                        Log.d("Upload", "uploadState  " + this.recordInfo.uploadState);
                        EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, netData.status_msg));
                    }
                } else {
                    this.recordInfo.uploadState = -1;
                    String message = MyApplication.getAppContext().getString(R.string.network_error_try_later);
                    EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Upload", "合并文件发生异常");
                this.recordInfo.uploadState = -1;
                String message = MyApplication.getAppContext().getString(R.string.network_error_try_later);
                EventBus.getDefault().post(new RecordErrorEvent(this.recordInfo, message));
            }

            // Set on every path, including failures, so the progress ticks stop.
            this.mergeFinish = true;

            try {
                // The file stream is closed here after the merge attempt; run also closes it.
                this.inputStream.close();
            } catch (Exception e) {
                Log.e("Upload", "关闭文件输入流失败");
            }

        }

        @Override
        public void run() {
            try {
                // A successful quick upload sends no chunks; either way, the finally block closes
                // the stream.
                if (!this.checkQuickUpload()) {
                    LogUtils.d("uploadFile");
                    this.uploadFile();
                } else {
                    LogUtils.d("uploadFile 不要");
                }
            } finally {
                try {
                    this.inputStream.close();
                } catch (Exception e) {
                    Log.e("Upload", "关闭文件输入流失败");
                }
            }

        }

        /**
         * Raises the shown progress by one every second while the server merges the chunks.
         */
        private final void refreshProgress() {
            // Example: a 40-second merge ticks 71, 72 and so on up to 99, which it reaches after
            // 29 ticks; then the check fails and no more ticks are scheduled.
            if (this.LocProgress < 99 && !this.mergeFinish) {
                ThreadUtils.runOnMainThreadDelayed(new Runnable() {
                    public final void run() {
                        // The increment runs outside the lock; the value is read back inside it,
                        // after mergeFinish is checked.
                        ++UploadRunnable.this.LocProgress;
                        synchronized (UploadRunnable.this) {
                            if (!UploadRunnable.this.getMergeFinish()) {
                                UploadRunnable.this.getProgressEvent().index = UploadRunnable.this.getLocProgress();
                                EventBus.getDefault().post(UploadRunnable.this.getProgressEvent());
                                UploadRunnable.this.refreshProgress();
                            }
                        }

                    }
                }, 1000L);
            }
        }

        /**
         * Rethrows a checked exception without declaring it.
         */
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // Lets the constructor rethrow any Throwable without declaring it, because the cast to
            // T is erased.
            throw (T) thrown;
        }
    }
}
