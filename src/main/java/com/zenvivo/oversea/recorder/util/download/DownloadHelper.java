/*
 * Downloads a recording or an exported document through Retrofit, writes the response body to
 * destDir/fileName and reports to a DownloadListener. A caller sets fileId, destDir, fileName,
 * optionally remoteUrl, and the listener through the chained setters, then calls one of four start
 * methods. Each start method rejects an empty fileId, cancels the request held from the previous
 * call, picks a DownloadApi endpoint and runs the same pipeline: the request on an io thread,
 * saveFile on a computation thread, and listener callbacks on the main thread. The single
 * disposable field means one helper tracks only its latest request.
 */
package com.zenvivo.oversea.recorder.util.download;

import android.text.TextUtils;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.retrofit.CookieInterceptor;
import com.zenvivo.oversea.recorder.retrofit.service.DownloadApi;
import com.zenvivo.oversea.recorder.util.Log;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.ServerManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public final class DownloadHelper {
   /**
    * Required by every start method; an empty value makes them call onFail at once, without
    * sending a request or cancelling the running one.
    */
   private String fileId = "";
   private String destDir = "";
   /**
    * Read when the response is saved, not when the request starts, and rewritten by
    * startDownLoad's m4s branch, so its value at save time decides which file is written.
    */
   private String fileName = "";
   /**
    * Used only by startDownLoad, and only when fileName ends in "m4s".
    */
   private String remoteUrl = "";
   /**
    * Optional; every callback checks it for null, so a helper without a listener still downloads
    * but reports nothing.
    */
   private DownloadListener mDownloadListener;
   /**
    * Built once in the constructor, so every request uses the base address read at construction
    * time.
    */
   private Retrofit retrofit;
   /**
    * Subscription of the latest request, stored in onSubscribe; dispose cancels it before the next
    * request starts.
    */
   private Disposable disposable;

   /**
    * Cancels the previous request only if it is still live, so its result and errors are no longer
    * delivered to that observer.
    */
   private final void dispose() {
      if (this.disposable != null && !this.disposable.isDisposed()) {
         this.disposable.dispose();
         // Report RxJava errors through the app log
         RxJavaPlugins.setErrorHandler(e -> {
            String message = e.getMessage();
            Log.e(message == null ? "RxJavaError" : message);
         });
      }

   }

   /**
    * Streams inputStream into destDir/fileName, creating the directory tree if needed, and returns
    * the written file. A null stream yields an empty file. If mkdirs fails, the FileOutputStream
    * constructor throws FileNotFoundException, an IOException that the map step turns into onFail.
    */
   private final File saveFile(InputStream inputStream, String destDir, String fileName) throws IOException {
      File file = new File(destDir);
      if (!file.exists()) {
         file.mkdirs();
      }

      File destFile = new File(file, fileName);
      if (destFile.exists()) {
         destFile.delete();
      }

      // A 10 MiB buffer (10 * 1024 * 1024 bytes); each read fills up to that many bytes, often
      // fewer on a network stream.
      byte[] buf = new byte[10485760];
      int len = 0;

      FileOutputStream fos = null;
      try {
         fos = new FileOutputStream(destFile);
         while(true) {
            if (inputStream != null) {
               len = inputStream.read(buf);
            } else {
               len = -1;
            }

            // End of stream, or a null stream on the first pass, ends the loop and returns the
            // file; the finally block still closes both streams.
            if (len == -1) {
               fos.flush();
               return destFile;
            }

            fos.write(buf, 0, len);
         }
      } finally {
         // Closing the input stream here releases the response body even when writing fails. An
         // error while closing it is only printed, but an error closing fos propagates as an
         // IOException.
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (fos != null) {
            fos.close();
         }

      }
   }

   /**
    * Every setter stores its value and returns this so calls chain; nothing is validated until a
    * start method runs.
    */
   public final DownloadHelper setFileID(String fileId) {
      Intrinsics.checkNotNullParameter(fileId, "fileId");
      this.fileId = fileId;
      return this;
   }

   public final DownloadHelper setDestDir(String destDir) {
      Intrinsics.checkNotNullParameter(destDir, "destDir");
      this.destDir = destDir;
      return this;
   }

   public final DownloadHelper setFileName(String fileName) {
      Intrinsics.checkNotNullParameter(fileName, "fileName");
      this.fileName = fileName;
      return this;
   }

   /**
    * Stored as given; startDownLoad takes the saved file's extension from the text after its last
    * '.'.
    */
   public final DownloadHelper setRemoteUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "url");
      this.remoteUrl = url;
      return this;
   }

   public final DownloadHelper setDownLoadListener(DownloadListener listener) {
      Intrinsics.checkNotNullParameter(listener, "listener");
      this.mDownloadListener = listener;
      return this;
   }

   /**
    * Downloads the recording. When fileName ends in "m4s" (case-sensitive) and remoteUrl is set,
    * it fetches remoteUrl directly and renames the target to the local base name plus the url's
    * extension; otherwise it asks the server by fileId. For an empty fileId the listener gets
    * onFail alone; otherwise it gets onStartDownload, then onFinishDownload or onFail.
    */
   public final void startDownLoad() {
      if (TextUtils.isEmpty(this.fileId)) {
         DownloadListener listener = this.mDownloadListener;
         if (listener != null) {
            String noFileId = MyApplication.getAppContext().getResources().getString(R.string.no_file_id);
            Intrinsics.checkNotNullExpressionValue(noFileId, "getContext().resources.g…ring(R.string.no_file_id)");
            listener.onFail(noFileId);
         }
         return;
      }

      // Runs only after the fileId check, so a rejected call leaves any running request alone.
      this.dispose();
      DownloadListener listener = this.mDownloadListener;
      if (listener != null) {
         listener.onStartDownload();
      }

      // Placeholder; both branches below replace it.
      Observable<ResponseBody> observable = Observable.empty();
      Intrinsics.checkNotNullExpressionValue(observable, "empty()");
      if (StringsKt.endsWith(this.fileName, "m4s", false) && !TextUtils.isEmpty(this.remoteUrl)) {
         // Keep the local base name and take the extension from the remote url
         String baseName = this.fileName;
         // Cuts at the first '.', not the last: "rec.part.m4s" keeps only "rec". A name with no
         // dot, such as "recm4s", is kept whole.
         if (StringsKt.contains(baseName, ".", false)) {
            baseName = this.fileName.substring(0, StringsKt.indexOf(this.fileName, ".", 0, false));
            Intrinsics.checkNotNullExpressionValue(baseName, "this as java.lang.String…ing(startIndex, endIndex)");
         }

         // Takes the text from the last '.' in remoteUrl to its end. If remoteUrl has no '.',
         // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
         String extension = this.remoteUrl.substring(this.remoteUrl.lastIndexOf('.'), this.remoteUrl.length());
         Intrinsics.checkNotNullExpressionValue(extension, "this as java.lang.String…ing(startIndex, endIndex)");
         // Example: fileName "rec01.m4s" with a remote url ending in "/audio.mp3" gives baseName
         // "rec01", extension ".mp3" and fileName "rec01.mp3". lastIndexOf scans the whole url, so
         // anything after its last dot, a query string included, becomes part of the name. The
         // field keeps the new name, so a later call on the same helper no longer ends in m4s and
         // takes the fileId branch.
         this.fileName = baseName + extension;
         observable = this.retrofit.create(DownloadApi.class).downLoadRecordFromUrl(this.remoteUrl);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…dRecordFromUrl(remoteUrl)");
      } else {
         observable = this.retrofit.create(DownloadApi.class).downLoadRecord(this.fileId);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…  .downLoadRecord(fileId)");
      }

      // subscribeOn puts the request on an io thread. The last observeOn before map is
      // computation, so saveFile runs there, and the final observeOn delivers the callbacks on the
      // main thread. An IOException from saveFile becomes onError and so onFail.
      observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new Function<ResponseBody, File>() {
         @Override
         public final File apply(ResponseBody it) throws IOException {
            Intrinsics.checkNotNullParameter(it, "it");
            return DownloadHelper.this.saveFile(it.byteStream(), DownloadHelper.this.destDir, DownloadHelper.this.fileName);
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownLoadOberver<File>() {
         @Override
         public void onDownloadSuccess(File data) {
            Intrinsics.checkNotNullParameter(data, "data");
            LogUtils.d("124");
            // The listener field is read at delivery time, so a listener set after the start still
            // gets the result.
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               listener.onFinishDownload(data);
            }

         }

         @Override
         public void onDownloadError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            LogUtils.d("129");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               // A null exception message is passed on as an empty string.
               String message = e.getMessage();
               if (message == null) {
                  message = "";
               }

               listener.onFail(message);
            }

         }

         @Override
         public void onSubscribe(Disposable d) {
            Intrinsics.checkNotNullParameter(d, "d");
            // Stored so the dispose in the next start call can cancel this request.
            DownloadHelper.this.disposable = d;
         }
      });
   }

   /**
    * Exports the marks of fileId as a document: type "type_word" asks the export endpoint for
    * "word", and "type_txt" asks for "txt". Any other type keeps Observable.empty(), which
    * completes without emitting. Since DownLoadOberver.onComplete does nothing, the listener gets
    * onStartDownload but never onFinishDownload or onFail.
    */
   public final void startMarkDownLoad(final String type) {
      Intrinsics.checkNotNullParameter(type, "type");
      if (TextUtils.isEmpty(this.fileId)) {
         DownloadListener listener = this.mDownloadListener;
         if (listener != null) {
            String noFileId = MyApplication.getAppContext().getResources().getString(R.string.no_file_id);
            Intrinsics.checkNotNullExpressionValue(noFileId, "getContext().resources.g…ring(R.string.no_file_id)");
            listener.onFail(noFileId);
         }
         return;
      }

      this.dispose();
      DownloadListener listener = this.mDownloadListener;
      if (listener != null) {
         listener.onStartDownload();
      }

      Observable<ResponseBody> observable = Observable.empty();
      Intrinsics.checkNotNullExpressionValue(observable, "empty()");
      if (TextUtils.equals(type, "type_word")) {
         observable = this.retrofit.create(DownloadApi.class).exportMarkByFileId(this.fileId, "word");
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…rkByFileId(fileId,\"word\")");
      } else if (TextUtils.equals(type, "type_txt")) {
         observable = this.retrofit.create(DownloadApi.class).exportMarkByFileId(this.fileId, "txt");
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…arkByFileId(fileId,\"txt\")");
      }

      observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new Function<ResponseBody, File>() {
         @Override
         public final File apply(ResponseBody it) throws IOException {
            Intrinsics.checkNotNullParameter(it, "it");
            // Saved under the caller's fileName; the name is not adjusted to the chosen export
            // format.
            return DownloadHelper.this.saveFile(it.byteStream(), DownloadHelper.this.destDir, DownloadHelper.this.fileName);
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownLoadOberver<File>() {
         @Override
         public void onDownloadSuccess(File data) {
            Intrinsics.checkNotNullParameter(data, "data");
            LogUtils.d("252");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               listener.onFinishDownload(data);
            }

         }

         @Override
         public void onDownloadError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            LogUtils.d("257");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               String message = e.getMessage();
               if (message == null) {
                  message = "";
               }

               listener.onFail(message);
            }

         }

         @Override
         public void onSubscribe(Disposable d) {
            Intrinsics.checkNotNullParameter(d, "d");
            LogUtils.d("262");
            DownloadHelper.this.disposable = d;
         }
      });
   }

   /**
    * Exports the transcript of fileId for userId. separation comes before isMood in this
    * signature, but the api receives isMood first. stampEnable and contentType are passed through
    * unchanged.
    */
   public final void startWenGaoDownLoad(final String userId, final String type, final int separation, final int isMood, int stampEnable, int contentType) {
      Intrinsics.checkNotNullParameter(userId, "userId");
      Intrinsics.checkNotNullParameter(type, "type");
      // Same empty-fileId check as the other start methods, made before any running request is
      // cancelled.
      if (TextUtils.isEmpty(this.fileId)) {
         DownloadListener listener = this.mDownloadListener;
         if (listener != null) {
            String noFileId = MyApplication.getAppContext().getResources().getString(R.string.no_file_id);
            Intrinsics.checkNotNullExpressionValue(noFileId, "getContext().resources.g…ring(R.string.no_file_id)");
            listener.onFail(noFileId);
         }
         return;
      }

      this.dispose();
      DownloadListener listener = this.mDownloadListener;
      if (listener != null) {
         listener.onStartDownload();
      }

      Observable<ResponseBody> observable = Observable.empty();
      Intrinsics.checkNotNullExpressionValue(observable, "empty()");
      // Both exports take the same six arguments. As in startMarkDownLoad, any other type leaves
      // the empty observable, so only onStartDownload reaches the listener.
      if (TextUtils.equals(type, "type_word")) {
         observable = this.retrofit.create(DownloadApi.class).exportWord(userId, this.fileId, isMood, separation, stampEnable, contentType);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…tampEnable, downloadType)");
      } else if (TextUtils.equals(type, "type_txt")) {
         observable = this.retrofit.create(DownloadApi.class).exportTxt(userId, this.fileId, isMood, separation, stampEnable, contentType);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…tampEnable, downloadType)");
      }

      observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new Function<ResponseBody, File>() {
         @Override
         public final File apply(ResponseBody it) throws IOException {
            Intrinsics.checkNotNullParameter(it, "it");
            return DownloadHelper.this.saveFile(it.byteStream(), DownloadHelper.this.destDir, DownloadHelper.this.fileName);
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownLoadOberver<File>() {
         @Override
         public void onDownloadSuccess(File data) {
            Intrinsics.checkNotNullParameter(data, "data");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               listener.onFinishDownload(data);
            }

         }

         @Override
         public void onDownloadError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            LogUtils.d("");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               String message = e.getMessage();
               if (message == null) {
                  message = "";
               }

               listener.onFail(message);
            }

         }

         @Override
         public void onSubscribe(Disposable d) {
            Intrinsics.checkNotNullParameter(d, "d");
            DownloadHelper.this.disposable = d;
         }
      });
   }

   /**
    * Exports the translation of fileId as a Word or text file, with type chosen as in
    * startMarkDownLoad; only fileId is sent to the server.
    */
   public final void startTranslationWenGaoDownLoad(final String type) {
      Intrinsics.checkNotNullParameter(type, "type");
      if (TextUtils.isEmpty(this.fileId)) {
         DownloadListener listener = this.mDownloadListener;
         if (listener != null) {
            String noFileId = MyApplication.getAppContext().getResources().getString(R.string.no_file_id);
            Intrinsics.checkNotNullExpressionValue(noFileId, "getContext().resources.g…ring(R.string.no_file_id)");
            listener.onFail(noFileId);
         }
         return;
      }

      this.dispose();
      DownloadListener listener = this.mDownloadListener;
      if (listener != null) {
         listener.onStartDownload();
      }

      Observable<ResponseBody> observable = Observable.empty();
      Intrinsics.checkNotNullExpressionValue(observable, "empty()");
      if (TextUtils.equals(type, "type_word")) {
         observable = this.retrofit.create(DownloadApi.class).exportTranslationWord(this.fileId);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…rtTranslationWord(fileId)");
      } else if (TextUtils.equals(type, "type_txt")) {
         observable = this.retrofit.create(DownloadApi.class).exportTranslationTxt(this.fileId);
         Intrinsics.checkNotNullExpressionValue(observable, "retrofit.create(Download…ortTranslationTxt(fileId)");
      }

      observable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).observeOn(Schedulers.computation()).map(new Function<ResponseBody, File>() {
         @Override
         public final File apply(ResponseBody it) throws IOException {
            Intrinsics.checkNotNullParameter(it, "it");
            return DownloadHelper.this.saveFile(it.byteStream(), DownloadHelper.this.destDir, DownloadHelper.this.fileName);
         }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownLoadOberver<File>() {
         @Override
         public void onDownloadSuccess(File data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // Logs the absolute path of the saved file before handing it to the listener.
            LogUtils.d("startTranslationWenGaoDownLoad-->" + data.getAbsoluteFile().getPath());
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               listener.onFinishDownload(data);
            }

         }

         @Override
         public void onDownloadError(Throwable e) {
            Intrinsics.checkNotNullParameter(e, "e");
            DownloadListener listener = DownloadHelper.this.mDownloadListener;
            if (listener != null) {
               String message = e.getMessage();
               if (message == null) {
                  message = "";
               }

               listener.onFail(message);
            }

         }

         @Override
         public void onSubscribe(Disposable d) {
            Intrinsics.checkNotNullParameter(d, "d");
            LogUtils.d("");
            DownloadHelper.this.disposable = d;
         }
      });
   }

   /**
    * Builds the Retrofit instance that all start methods share: OkHttp with the cookie
    * interceptor, retry on connection failure, and 10,000 ms connect and read timeouts. The read
    * timeout limits each wait for data, not the whole download. The base url is ServerManager's
    * address 0 at construction time. The RxJava2 adapter lets DownloadApi return Observable, and
    * ResponseBody needs no converter factory because Retrofit handles it itself.
    */
   public DownloadHelper() {
      OkHttpClient.Builder builder = (new OkHttpClient.Builder())
              .addInterceptor(new CookieInterceptor())
              .retryOnConnectionFailure(true);
      TimeUnit unit = TimeUnit.MILLISECONDS;
      OkHttpClient client = builder.connectTimeout(10000L, unit).readTimeout(10000L, unit).build();
      Retrofit retrofit = (new Retrofit.Builder())
              .baseUrl(ServerManager.getInstance().getAddress(0))
              .client(client)
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .build();
      Intrinsics.checkNotNullExpressionValue(retrofit, "Builder()\n              …\n                .build()");
      this.retrofit = retrofit;
   }
}
