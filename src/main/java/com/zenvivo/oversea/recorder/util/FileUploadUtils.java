/*
 * Uploads a recording to the server in chunks through a single shared instance. checkMd5 must run
 * first. It resets earlier state, hashes the file to get fileId, works out the chunk layout and
 * asks the server whether the file can be quick-uploaded. uploadFile then opens the file stream
 * and asks how many chunks the server already holds. The stream skips those chunks, and each
 * remaining chunk is read and posted in order, with the next request started from the previous
 * one's success callback. After the last chunk, a merge request carries the file details and audio
 * marks, and progress, errors and the merge result go to the FileUploadProgressListener.
 */
package com.zenvivo.oversea.recorder.util;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.bean.CheckMd5Bean;
import com.zenvivo.oversea.recorder.bean.MergeFileBean;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.FileApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import recorder.RecordDeleteEvent;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 分片文件上传工具
 */
public class FileUploadUtils {
    public static final int SLICE_SIZE_1M = 1024 * 1024;
    //文件分段信息
    private int sliceSize;
    //分段总数
    private int sliceNum = -1;
    //最后一段的大小
    private int lastSliceSize = -1;
    /**
     * Opened by uploadFile and read forward one chunk at a time, so its position must match the
     * start of the next chunk to send. It is closed in mergeChunkFile and reset.
     */
    private BufferedInputStream inputStream;
    /**
     * Set by checkMd5. uploadFile and both request builders read it, so checkMd5 must have run
     * before them.
     */
    private File file;
    //递归调用上传的退出条件
    private int uploadRetryNum = 3;
    public static final String UPLOAD_STR = "Upload";


    /**
     * 文件id = FileID
     */
    public static final String FILE_ID = "fileId";
    /**
     * 文件的名称（完整名称）（如test.mp3，这里要带后缀名.）—— filename
     */
    public static final String PARAMS_FILE_NAME = "filename";
    /**
     * 文件类型 —— fileType
     */
    public static final String PARAMS_FILE_TYPE = "fileType";

    /**
     * 文件一共有多少块（分块的再合并为整个的）—— chunkTotalNumber
     */
    public static final String PARAMS_CHUNK_TOTAL_NUMBER = "chunkTotalNumber";
    /**
     * 文件的md5 唯一标识 判断文件是否重复 —— fileMD5
     */
    public static final String PARAMS_IDENTIFIER = "identifier";
    public static final String PARAMS_CHUNK_NUMBER = "chunkNumber";
    public static final String PARAMS_FILE_SIZE = "fileSize";
    public static final String PARAMS_FORMAT = "format";
    public static final String PARAMS_MENU_ID = "menuId";
    public static final String PARAMS_TIME_LEN = "timeLen";
    public static final String PARAMS_MARKS = "marks";
    /**
     * Set as the multipart type of every chunk request.
     */
    private static final MediaType FROM_DATA = MediaType.parse("multipart/form-data");
    public static final String PARAMS_SOURCE = "source";
    public static final String PARAMS_FILE = "file";
    /**
     * All upload state lives in this one instance's fields, so only one upload runs at a time. A
     * new checkMd5 cancels pending requests of the previous one through reset.
     */
    private static final FileUploadUtils sInstance = new FileUploadUtils();

    /**
     * 生成文件md5需要的缓冲大小
     */
    public static final int FILE_MD5_BUFFER_SIZE = 1024 * 1024;

    /**
     * Holds each request's Disposable while it is in flight: added in onSubscribe, removed when
     * onNext gets a response, and all disposed by cancelRequest.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private String filePath;
    private String fileId;
    private String fileName;
    private TbRecordInfo recordInfo;
    private FileUploadProgressListener fileUploadProgressListener;

    /**
     * Created for each upload in checkMd5. Its index holds the latest chunk progress, from 0 to
     * 70.
     */
    public RecordDeleteEvent progressEvent;


    public static FileUploadUtils getInstance() {
        return sInstance;
    }

    private void cancelRequest() {
        // clear disposes every tracked request, so their callbacks stop receiving results.
        mCompositeDisposable.clear();
    }

    /**
     * 检查文件是否已经上传部分
     * 获取已上传的块数后，跳过这些块，从下一个块开始上传
     */
    private void checkChunkFile() {
        // Empty values are what reset leaves when checkMd5 has not set up a file. In that case the
        // upload is marked failed without calling the server.
        if (fileId.isEmpty() || filePath.isEmpty()) {
            recordInfo.uploadState = -1;
        } else {
            // Asks the server how many chunks of this fileId it already stores, so an interrupted
            // upload can resume.
            RM.getInstance().create(FileApi.class)
                    .checkChunkFile(fileId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<Integer>>() {
                        Disposable disposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            if (d != null) {
                                disposable = d;
                                mCompositeDisposable.add(disposable);
                            }
                        }

                        @Override
                        public void onNext(NetData<Integer> data) {
                            LogUtils.d("params-->checkChunkFile --> " + data);
                            if (disposable != null) {
                                mCompositeDisposable.remove(disposable);
                            }
                            // Chunks are numbered from 1. With 2 chunks stored, the stream skips 2
                            // chunks and chunk 3 is sent next. If all chunks are stored, the skip
                            // does nothing and uploadChunkFile goes straight to merging.
                            if (data.status_code == 1) {
                                //传过来的数据是已经存储的文件分片数(比如：已经存储2,那么传过来的data.data=2)

                                skipUploadBytes(data.data);//跳过上传过的块的内容
                                uploadChunkFile(data.data + 1);//上传后面的块内容
                            } else {
                                fileUploadProgressListener.getError(data.status_code, data.status_msg);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            super.onError(msg);
                            LogUtils.d("params-->checkChunkFile fail ");
                            fileUploadProgressListener.getError(msg.getStatus_code(), msg.getStatus_msg());
                        }
                    });
        }
    }


    /**
     * 检查文件MD5值、文件大小等信息，判断文件是否已上传。
     */
    public void checkMd5(TbRecordInfo info, final ResponseListener listener) {
        //上传前尝试重置之前的状态
        reset();
        // Every later step reads the fields set here, so this method must be called before
        // uploadFile.
        recordInfo = info;
        fileName = info.fileName + "." + info.format;
        filePath = info.filePath;
        File fileTemp = new File(filePath);
        file = fileTemp;
        // The file's MD5 becomes fileId, which is sent as the identifier in every request for this
        // file.
        fileId = MD5Utils.getFileMD5(fileTemp, FILE_MD5_BUFFER_SIZE);
        LogUtils.d("fileId=" + fileId);
        sliceFile(file.length());
        LogUtils.d("checkMd5 file.length=" + file.length() + ",sliceNum=" + sliceNum + ",sliceSize=" + sliceSize
                + "," + "lastSliceSize=" + lastSliceSize);

        progressEvent = new RecordDeleteEvent(info);

        RM.getInstance().create(FileApi.class)
                .checkQuickUpload(getCheckQuickUploadParams())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<CheckMd5Bean>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposable = d;
                            mCompositeDisposable.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(NetData<CheckMd5Bean> data) {
                        LogUtils.d("params-->checkMd5 --> " + data);
                        if (disposable != null) {
                            mCompositeDisposable.remove(disposable);
                        }
                        if (data.status_code == 1) {
                            // A success status alone is not enough. The response must also carry a
                            // fileId other than -1, or the listener gets an error with the
                            // server's status.
                            if (data.data == null || data.data.getFileId() == null || data.data.getFileId() == -1) {
                                listener.getError(data.status_code, data.status_msg);
                            } else {
                                listener.getResult(data.data);
                            }
                        } else {
                            listener.getError(data.status_code, data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        super.onError(msg);
                        LogUtils.d("params-->checkMd5 fail ");
                        listener.getError(msg.getStatus_code(), msg.getStatus_msg());
                    }
                });
    }

    /**
     * Builds the quick-upload form fields from the state checkMd5 has just set, with every value
     * sent as a string.
     */
    private Map<String, String> getCheckQuickUploadParams() {
        Map<String, String> checkQuickUploadParams = new HashMap<>();
        checkQuickUploadParams.put(FileUploadUtils.PARAMS_IDENTIFIER, fileId);
        checkQuickUploadParams.put(FileUploadUtils.PARAMS_FILE_NAME, fileName);
        checkQuickUploadParams.put(FileUploadUtils.PARAMS_FILE_SIZE, String.valueOf(file.length()));
        checkQuickUploadParams.put(PARAMS_TIME_LEN, String.valueOf(recordInfo.timeLen));
        checkQuickUploadParams.put(PARAMS_FORMAT, recordInfo.format);
        checkQuickUploadParams.put(PARAMS_MENU_ID, String.valueOf(recordInfo.menuId));
        checkQuickUploadParams.put(PARAMS_SOURCE, "2");
        checkQuickUploadParams.put(FileUploadUtils.PARAMS_FILE_TYPE, String.valueOf(recordInfo.fileType));
        return checkQuickUploadParams;
    }


    /**
     * 分片文件上传
     */

    public void uploadFile(FileUploadProgressListener listener) {
        // Relies on checkMd5 having run on this instance, because it reads file, sliceNum and
        // recordInfo.
        this.fileUploadProgressListener = listener;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            recordInfo.uploadState = -1;
            listener.getError(-1, e.getMessage());
            return;
        }
        // sliceNum is 0 only for a 0-byte file, which has neither a full nor a partial chunk, so
        // nothing is sent.
        if (sliceNum == 0) {
            recordInfo.uploadState = -1;
            LogUtils.d(UPLOAD_STR + "文件未上传");
        } else {
            recordInfo.uploadState = 1;
            LogUtils.d(UPLOAD_STR + "checkChunkFile 开始检测并上传");
            checkChunkFile();
        }
    }

    /**
     * 获取文件上传请求体
     */
    private RequestBody getUploadRequestBody(int fileSize, int chunkNumber, RequestBody fileBody) {
        // chunkTotalNumber comes from sliceFile, so every chunk request tells the server how many
        // parts to expect.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(FROM_DATA)
                .addFormDataPart(PARAMS_CHUNK_NUMBER, String.valueOf(chunkNumber))
                .addFormDataPart(PARAMS_IDENTIFIER, fileId)
                .addFormDataPart(PARAMS_FILE_NAME, fileName)
                .addFormDataPart(PARAMS_FILE_SIZE, String.valueOf(fileSize))
                .addFormDataPart(PARAMS_CHUNK_TOTAL_NUMBER, String.valueOf(sliceNum))
                .addFormDataPart(PARAMS_SOURCE, "2")
                .addFormDataPart(PARAMS_FILE, fileName, fileBody);

        return builder.build();
    }

    /**
     * 上传分块文件
     * <p>
     * 获取文件对应的流信息，
     * chunkNumber表示需要上传的块下标
     */
    private void uploadChunkFile(final int chunkNumber) {

        // A chunk number above sliceNum means every chunk has been sent, so the chain of chunk
        // requests ends here and merging begins.
        if (chunkNumber > sliceNum) {
            LogUtils.d("合并文件");
            LogUtils.d("上传成功，chunkNumber = $chunkNumber");
            mergeChunkFile();
            return;
        }

        if (chunkNumber == sliceNum) {
            progressEvent.index = 70;
            fileUploadProgressListener.getProgress(70);
        } else {
            // Chunk uploads fill the range 0 to 70, and merge success later reports 100. With 3
            // chunks, chunk 1 reports 23 and chunk 2 reports 46 before each is sent, and chunk 3
            // reports 70.
            int progressValue = (chunkNumber * 70 / sliceNum);
            progressEvent.index = progressValue <= 70 ? progressValue : 70;
            fileUploadProgressListener.getProgress(progressEvent.index);
        }
        //本块的长度
        int len = sliceSize;
        // Only the last chunk uses lastSliceSize, and only when the file length is not an exact
        // multiple of sliceSize.
        if (chunkNumber == sliceNum && lastSliceSize != 0) {
            len = lastSliceSize;
        }
        LogUtils.d("uploadChunkFile chunkNumber=" + chunkNumber + ",len=" + len);
        try {
            if (inputStream != null) {
                byte[] bytes = new byte[len];
                // fileSize is the number of bytes this read returned, and that number is sent as
                // the chunk's fileSize field.
                int fileSize = inputStream.read(bytes, 0, len);
                LogUtils.d("uploadChunkFile bytes.length=" + len);
                LogUtils.d("uploadChunkFile fileSize=" + fileSize);
                //根据二进制流（bytes）上传文件
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), bytes);
                uploadChunkFileCore(fileSize, chunkNumber, requestBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends one chunk. Success moves on to the next chunk from inside this callback, so chunks go
     * strictly one after another and each is read only after the previous one is accepted.
     */
    private void uploadChunkFileCore(final int fileSize, final int chunkNumber, final RequestBody fileBody) {
        RM.getInstance().create(FileApi.class)
                .uploadChunkFile(getUploadRequestBody(fileSize, chunkNumber, fileBody))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposable = d;
                            mCompositeDisposable.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(NetData<Object> data) {
                        LogUtils.d("params-->uploadChunkFile -->" + data);
                        if (disposable != null) {
                            mCompositeDisposable.remove(disposable);
                        }
                        switch (data.status_code) {
                            case 1:
                                // Success restores the retry budget, so each chunk gets its own
                                // attempts.
                                uploadRetryNum = 3;
                                uploadChunkFile(chunkNumber + 1);
                                break;
                            default:
                                processUploadFailed(chunkNumber, fileSize, fileBody, data.status_code, data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        super.onError(msg);
                        LogUtils.d("params-->uploadChunkFile fail,chunkNumber--> " + chunkNumber);
                        processUploadFailed(chunkNumber, fileSize, fileBody, msg.getStatus_code(), msg.getStatus_msg());
                    }
                });
    }

    private void processUploadFailed(final int chunkNumber, final int fileSize, final RequestBody fileBody, int statusCode, String msg) {
        // The same request body is resent, so a retry does not read the stream again. Starting
        // from 3, the first two failures resend the chunk and the third reports an error, which
        // gives each chunk up to three attempts.
        if (uploadRetryNum > 1) {
            uploadChunkFileCore(fileSize, chunkNumber, fileBody);
            uploadRetryNum--;
        } else {
            uploadRetryNum = 3;
            fileUploadProgressListener.getError(statusCode, "分块上传失败 " + msg);
        }
    }


    /**
     * 已上传的块进度跳过
     */
    private void skipUploadBytes(int nowChunkNumber) {
        // Only a partial count moves the stream. A count of 0 needs no skip, and a full count
        // leads straight to merging. With 10 MB chunks and 2 stored, the stream skips 20,971,520
        // bytes.
        if (nowChunkNumber > 0 && nowChunkNumber < sliceNum) {
            long skipSize = (long) nowChunkNumber * sliceSize;
            try {
                if (inputStream != null) {
                    inputStream.skip(skipSize);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 通知后台合并文件并且记录已上传
     */
    private void mergeChunkFile() {
        // Sent once, after the last chunk. Success reports progress 100 and passes the server's
        // merge data to the listener.
        RM.getInstance().create(FileApi.class)
                .mergeFile(getMergeRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<MergeFileBean>>() {
                    Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (d != null) {
                            disposable = d;
                            mCompositeDisposable.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(NetData<MergeFileBean> data) {
                        LogUtils.d("result-->mergeChunkFile -->" + data);
                        if (disposable != null) {
                            mCompositeDisposable.remove(disposable);
                        }
                        if (data.status_code == 1) {
                            fileUploadProgressListener.getProgress(100);
                            fileUploadProgressListener.uploadAndMarge(true, data.data);
                        } else {
                            fileUploadProgressListener.getError(data.status_code, data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        super.onError(msg);
                        LogUtils.d("result-->mergeChunkFile fail");
                        fileUploadProgressListener.getError(msg.getStatus_code(), msg.getStatus_msg());
                    }
                });
        // Closed right after the merge request is subscribed, because every chunk has already been
        // read from the stream.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            com.zenvivo.oversea.recorder.util.Log.e(UPLOAD_STR, "关闭文件输入流失败");
        }
    }

    public RequestBody getMergeRequestBody() {
        // Marks stored locally for this recording are looked up by its recordLID. They are sent as
        // an array of timeStamp and appMarkTime objects, which is empty when there are no marks.
        AudioMarkDao audioMarkDao = new AudioMarkDao(MyApplication.getAppContext());
        List<AudioMark> audioMarks = audioMarkDao.queryForMarkFileId(String.valueOf(recordInfo.recordLID));

        JSONArray jsonArray = new JSONArray();
        if (ListUtils.isNotEmpty(audioMarks)) {
            JSONObject object;
            for (int i = 0; i < audioMarks.size(); i++) {
                object = new JSONObject();
                try {
                    object.put("timeStamp", audioMarks.get(i).getTimeStamp());
                    object.put("appMarkTime", audioMarks.get(i).getAppMarkTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(object);
            }
        }

        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put(PARAMS_FILE_NAME, fileName);
            paramJson.put(PARAMS_IDENTIFIER, fileId);

            paramJson.put(PARAMS_SOURCE, 2);
            paramJson.put(PARAMS_MARKS, jsonArray);
            paramJson.put(PARAMS_FILE_TYPE, recordInfo.fileType);
            paramJson.put(PARAMS_MENU_ID, recordInfo.menuId);
            paramJson.put(PARAMS_FILE_SIZE, file.length());//文件大小
            paramJson.put(PARAMS_TIME_LEN, recordInfo.timeLen);
            //文件一共有多少块（分块的再合并为整个的）
            paramJson.put(PARAMS_CHUNK_TOTAL_NUMBER, sliceNum);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the chunk requests, the merge is sent as a JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), paramJson.toString());
        LogUtils.d("params-->mergeChunkFile -->" + paramJson.toString());
        return body;
    }


    /**
     * 文件分块
     */
    private void sliceFile(long fileLength) {
        // There are three size bands. Files of at least 500 MB use 50 MB chunks, files of at least
        // 100 MB are split into 10 chunks, and smaller files use 10 MB chunks.
        if (fileLength >= 50 * 1024 * 1024L * 10) {
            //每块50M的情况
            sliceSize = 50 * 1024 * 1024;
            sliceNum = (int) (fileLength / sliceSize);
        } else if (fileLength >= 10 * 1024 * 1024 * 10L) {
            //分10块的情况
            sliceNum = 10;
            sliceSize = (int) (fileLength / sliceNum);

        } else {
            //其余情况，每块10M
            sliceSize = 10 * 1024 * 1024;
            sliceNum = (int) (fileLength / sliceSize);
        }
        // Leftover bytes become one extra chunk. For 26,214,400 bytes with 10 MB chunks there are
        // 2 full chunks and 5,242,880 left over, so sliceNum becomes 3. In the 10-chunk band,
        // 209,715,205 bytes gives 10 chunks of 20,971,520 and an 11th chunk of 5 bytes.
        lastSliceSize = (int) (fileLength - sliceSize * sliceNum);
        if (lastSliceSize != 0) {
            sliceNum++;
        }
    }

    /**
     * 文件上传前，状态的重置
     */
    public void reset() {
        // Cancels pending requests and restores the starting values, so the empty-string check in
        // checkChunkFile can tell that no file is set up. recordInfo, file and the listeners keep
        // their values.
        cancelRequest();
        sliceSize = 0;
        sliceNum = -1;
        lastSliceSize = -1;
        filePath = "";
        fileId = "";
        fileName = "";
        uploadRetryNum = 3;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            com.zenvivo.oversea.recorder.util.Log.e(UPLOAD_STR, "关闭文件输入流失败");
        }
    }

    /**
     * Receives the quick-upload check result from checkMd5: getResult when the server returns a
     * usable fileId, getError otherwise.
     */
    public interface ResponseListener {
        void getResult(CheckMd5Bean bean);

        void getError(int code, String msg);
    }

    /**
     * Receives chunk progress from 0 to 70 and then 100 after the merge, errors from the upload
     * steps, and the merge result through uploadAndMarge.
     */
    public interface FileUploadProgressListener {
        void getProgress(int progress);

        void getError(int code, String msg);

        void uploadAndMarge(boolean result, Object data);
    }
}
