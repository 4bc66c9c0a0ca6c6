package com.zenvivo.oversea.recorder.ui.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.AudioPlayInfoBean;
import com.zenvivo.oversea.recorder.bean.AudioTextBean;
import com.zenvivo.oversea.recorder.bean.MarkEntity;
import com.zenvivo.oversea.recorder.bean.MarkEntityListBean;
import com.zenvivo.oversea.recorder.bean.RecordBean;
import com.zenvivo.oversea.recorder.bean.TranslationBean;
import com.zenvivo.oversea.recorder.bean.UndoBean;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.AudioApi;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;
import com.zenvivo.oversea.recorder.retrofit.service.TranslationApi;
import com.zenvivo.oversea.recorder.ui.view.MyEditText;
import com.zenvivo.oversea.recorder.ui.view.ScaleViewNew;
import com.zenvivo.oversea.recorder.ui.widget.SlideButton;
import com.zenvivo.oversea.recorder.util.ScreenUtils;
import com.zenvivo.oversea.recorder.util.DeflaterUtils;
import com.zenvivo.oversea.recorder.util.ExportFileUtils;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PageTimer;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.ServerManager;
import com.zenvivo.oversea.recorder.util.SharedPreferencesUtil;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.StringUtil;
import com.zenvivo.oversea.recorder.util.TimeConversionUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;
import com.zenvivo.oversea.recorder.util.download.DownloadHelper;
import com.zenvivo.oversea.recorder.util.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.analytics.CbasTracker;
import app.storage.KeyValueStore;
import app.dialog.ExportDialog;
import app.dialog.ImmersiveDialog;
import app.dialog.SpeakerPicker;
import app.home.KeywordFragment;
import app.home.SummaryFragment;
import app.account2.BasePopupWindow;
import app.account2.RecordManager;
import app.account2.UserManager;
import app.ui.popup.RecordListenPopup;
import app.ui.popup.ShareDialog;
import app.ui.popup.TranslationDialog;
import recorder.PauseEvent;
import recorder.RecordSelection;
import app.recording.event.FileIndexEvent;
import app.state.DownloadState;
import audio.RecordStorage;
import com.zenvivo.oversea.recorder.util.StringUtils;
import app.toast.IdeaToast;
import app.dialog2.ConfirmDialog;
import app.dialog2.TabPagerAdapter;
import app.viewmodel.AudioViewModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for the views wired in initView, and onClick dispatches on
 * view id. Most fields are public because the inner adapter reads and appends to them directly
 * while binding rows.
 */
public class AudioDetailActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Id of the shown recording, read from the "fileId" extra. It is the key of the cached
     * transcript JSON in KeyValueStore and the file id sent with the server requests below.
     */
    public String fileId;
    /**
     * Filled from UserManager in onCreate; the empty default lasts only until then.
     */
    public String userId = "";
    /**
     * Row data handed over as the "tbRecordInfo" extra. initView, showShareDialog and deleteRecord
     * read its fields without a null check, so the launching intent must carry it; it also
     * supplies the file size before recordBean arrives.
     */
    public TbRecordInfo recordInfo;
    /**
     * Parsed from the getRecordById response. It stays null until then, and for good if that
     * request fails, which is why the more menu, copy-all and saveTextInfo check it first.
     */
    public RecordBean recordBean;
    public RelativeLayout rootLayout;
    public RelativeLayout tipLayout;
    public RelativeLayout scrollTopLayout;
    public RelativeLayout normalBarLayout;
    public RelativeLayout editBarLayout;

    /**
     * Speaker separation flag copied from the text bean. Value 0 hides speaker labels in rows and
     * the speaker switch row in the more menu, and the value is handed to the export dialog.
     */
    public int separation = 1;
    public Context activityContext;
    public TextView createTimeView;
    public TextView durationView;
    public TextView wordCountView;

    public ImageView playButton;

    /**
     * 录音回放进度条
     **/
    public ScaleViewNew progressScaleView;
    /**
     * Overlay shown while the scale view is touched; playTimeView inside it shows "current /
     * total" as the finger moves.
     */
    public RelativeLayout progressLayout;
    public TextView playTimeView;
    /**
     * Made visible by initView when recordInfo.fileStatusQry is -10, the same value that hides
     * link sharing and audio export in showShareDialog.
     */
    public TextView unavailableView;

    public ImageView backButton;
    public ImageView undoButton;
    public ImageView redoButton;
    public ImageView prevButton;
    public ImageView nextButton;

    public ImageView backward5sButton;
    public ImageView forward5sButton;
    public ImageView speedButton;
    public ImageView markButton;
    public ImageView viewMarksButton;
    public ImageView editButton;
    public ImageView translateButton;

    /**
     * Null until the first play builds it in preparePlayer; releasePlayer sets it back to null.
     * Many methods branch on that null and act on playPosition instead of the player.
     */
    public MediaPlayer mediaPlayer;
    /**
     * isPlaying marks a started session, set when preparing or restarting and cleared on
     * completion, and isPause marks a pause within it. togglePlayback reads the pair to choose
     * between resume, pause and starting a new session.
     */
    public boolean isPlaying;
    public boolean isPause;
    /**
     * These three lists are reset in AsrResultAdapter.setData and appended in onBindViewHolder in
     * bind order. The more-menu switches and bindFontSizeButton walk them to change the visibility
     * or size of rows already on screen.
     */
    public List<TextView> speakerViewList = new ArrayList<>();
    public List<TextView> timeViewList = new ArrayList<>();
    public List<TextView> translationViewList = new ArrayList<>();

    /**
     * asrEditTextViews is appended on each bind, while spannableStringBuilderList is written at
     * the row position in setMySpans. updateHighlight and bindFontSizeButton index both by row
     * number, so they expect one entry per row.
     */
    public List<MyEditText> asrEditTextViews = new ArrayList<>();
    public List<SpannableStringBuilder> spannableStringBuilderList = new ArrayList<>();
    public List<UndoBean> undoBeanList = new ArrayList<UndoBean>();
    public List<UndoBean> redoBeanList = new ArrayList<UndoBean>();
    public List<RelativeLayout> relativeLayoutList = new ArrayList<>();
    /**
     * Position in milliseconds used when no player exists, or as the pending target. Drags, mark
     * taps, span clicks and the step buttons write it, and preparePlayer seeks to it once the
     * player is prepared.
     */
    public int playPosition = 0;
    /**
     * Text of the sentence updateHighlight last highlighted; addMarkAtCurrent stores it as the new
     * mark's text.
     */
    public String currentText = "";
    /**
     * Replaced by startProgressTimer on each start, cancelled on completion and in onDestroy.
     */
    public Timer progressTimer;
    /**
     * Span objects created once in initView and reused. A Spannable holds a given span object at
     * one range only, so setting highlightSpan again moves the highlight instead of adding a
     * second one.
     */
    public ForegroundColorSpan fontColorSpan, fontColorHighlightSpan;

    public BackgroundColorSpan highlightSpan, accentSpan;
    /**
     * Row edit text and its span builder last highlighted or clicked. A span click uses them to
     * strip the highlight from the previous row before highlighting the new one.
     */
    public MyEditText currentTextView;
    public SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

    public TextView searchBarView;
    public RelativeLayout searchLayout;
    public EditText searchEditText;
    public ImageView searchButton;
    /**
     * Speed slider value 0..100, snapped on release to band centers (2i+1)*100/12. The default 41
     * is the center of index 2 (500/12 = 41), matching "1.0x". lastSpeedProgress holds the last
     * snapped value, so a release inside the same band snaps back without changing speed.
     */
    public int speedProgress = 41, lastSpeedProgress = 41;
    /**
     * Brightness chosen in the text style dialog and stored in preferences. Zero means none is
     * stored, and the dialog then starts its slider from the system brightness.
     */
    public int brightness = 0;
    /**
     * speedList, speedIcon and speedRate are parallel arrays: index i gives the label, the speed
     * button icon and the MediaPlayer speed. The slider, the option taps and logSpeedClick all
     * work with indexes 0..5.
     */
    public String[] speedList = {"0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};
    public int[] speedIcon = {R.drawable.ic_speed_0_5x, R.drawable.ic_speed_0_75x, R.drawable.ic_speed_1_0x, R.drawable.ic_speed_1_25x, R.drawable.ic_speed_1_5x, R.drawable.ic_speed_2_0x};
    public float[] speedRate = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Text sizes in sp for transcript, time and speaker views, indexed by fontSizeProgress; index
     * 2, for example, gives 20.
     */
    public int[] theme1 = {16, 18, 20, 22};
    public int[] theme2 = {14, 16, 18, 20};

    /**
     * Default index 1 selects 18 sp and checks the second radio button when the text style dialog
     * opens.
     */
    public int fontSizeProgress = 1;
    public float playRate = 1.0f;
    public String speedStr = "1.0x";
    /**
     * Start index for re-showing layouts in MSG_TYPE_TEXT_CHANGE_DELAY_REMOVE; with the default 0
     * each layout in relativeLayoutList is shown.
     */
    public int markNumber = 0;
    /**
     * Null until requestPlayInfo parses its response. togglePlayback requests it while null and
     * otherwise starts play directly through the handler.
     */
    public AudioPlayInfoBean playInfo;
    /**
     * Rebuilt in addMarkItems with one checkbox per mark row in list order; the select-mode toggle
     * and the export label's color check iterate it.
     */
    public List<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * Taken from marksBean and sorted each time the mark dialog opens.
     */
    public List<MarkEntity> marksList = new ArrayList<>();
    /**
     * True means tapping a mark row seeks playback to it and closes the dialog; false is selection
     * mode, where a tap toggles the row's checkbox. showMarkDialog resets it to true on each
     * opening.
     */
    public boolean checkMode = true;
    /**
     * Character count of the transcript; -1 means not known yet, and showMoreMenu then falls back
     * to the length of recordBean's text content. requestRecord seeds it with the server word
     * count and setMySpans recounts it.
     */
    public int textLength = -1;
    public NestedScrollView scrollView;
    public LinearLayout bottomLayout;
    public EditText tvFileName;

    //翻译
    public TextView translateStatusTextView;
    public TextView translateLinkView;
    public ImageView closeTipButton;
    /**
     * Kept in step with the more-menu switches. isSwitchShowSpeaker is also restored from
     * separation == 1 when text loads, and both flags are sent to the server by uploadShowConfig.
     */
    public boolean isSwitchShowSpeaker = true;
    public boolean isSwitchShowTime = true;

    /**
     * 是否方便进度条移动标识
     */
    public boolean isScroll = true;

    /**
     * Adapter handed to the keyword fragment; updateAudioText re-reads the fragment's adapter
     * before loading data into it.
     */
    public AsrResultAdapter asrAdapter;

    /**
     * Marks from getMarksByFileId, replaced by each successful fetch; the scale view and the mark
     * dialog read its list.
     */
    public MarkEntityListBean marksBean;
    /**
     * Transcript currently shown and edited. It is null until the cache or network provides it,
     * and it is the object saveAudioText serializes into the cache.
     */
    public AudioTextBean textBean;
    public ExportDialog exportDialog;

    /**
     * 视图模型
     */
    public AudioViewModel viewModel;

    /**
     * 进度条拖拽事件
     */
    public final ScaleViewNew.TouchListener touchListener = new ScaleViewNew.TouchListener() {
                @Override
                public void onTouchStateChanged(boolean state) {
                    // While a finger is down isScroll is false, so setScaleProgress and
                    // updateTipPlay leave the scale alone and the one-second ticks do not pull it
                    // away from the drag.
                    isScroll = !state;
                    // Showing the overlay on touch-down lets onPositionChanged display the time
                    // under the finger as it moves.
                    if (state) {
                        progressLayout.setVisibility(VISIBLE);
                    } else {
                        // On release, the player seeks to the playPosition set by
                        // onPositionChanged during the drag.
                        sendHandlerMessage(MSG_TYPE_UPDATE_TIP_PLAY, recordBean);
                        progressLayout.setVisibility(GONE);
                        if (editMode == 1003) {
                            CbasTracker.instance.trackSlide("voiceclub_idyun_wengao_bjbfq_slideProgress");
                        } else {
                            CbasTracker.instance.trackSlide("voiceclub_idyun_wengao_bfq_slideProgress");
                        }

                    }
                }

                @Override
                public void onPositionChanged(int position) {
                    // recordBean supplies the total duration; before the details arrive the
                    // dragged position is not recorded.
                    if (recordBean != null) {
                        playPosition = position;
                        // position is in milliseconds while getStrFM takes seconds, so 65,400 ms
                        // becomes getStrFM(65); the total uses getTimeLen as is, since it is
                        // already in seconds.
                        String currentTime = TimeConversionUtil.getStrFM(position / 1000);
                        String totalTime = TimeConversionUtil.getStrFM(recordBean.getTimeLen());
                        playTimeView.setText(currentTime + " / " + totalTime);
                    }
                }
            };

    /**
     * Message codes switched on in messageHandler; they only need to be distinct.
     * keywordFragment's own handler receives MSG_TYPE_KEYWORDS_ABSTRACTS with this same value.
     */
    private final int MSG_TYPE_ERROR = 0;
    private final int MSG_TYPE_UPDATE_RECORD_INFO = 1;
    private final int MSG_TYPE_UPDATE_AUDIO_TEXT = 2;
    private final int MSG_TYPE_START_PLAY = 3;
    private final int MSG_TYPE_UPDATE_TIMESTAMP = 4;
    private final int MSG_TYPE_UPDATE_TIP_PLAY = 5;
    private final int MSG_TYPE_UPDATE_MARKS = 6;
    private final int MSG_TYPE_TIP_CHANGE_POSITION = 7;
    private final int MSG_TYPE_TRANSLATE_FUNCTION = 8;
    private final int MSG_TYPE_TEXT_CHANGE_SUCCESS = 9;
    private final int MSG_TYPE_COPY_TEXT = 11;
    private final int MSG_TYPE_TEXT_CHANGE_DELAY = 12;
    private final int MSG_TYPE_TEXT_CHANGE_DELAY_REMOVE = 13;
    private final int MSG_TYPE_KEYWORDS_ABSTRACTS = 14;
    private final int MSG_TYPE_SHOW_SPEAKER_DIALOG = 15;
    private final int MSG_TYPE_EXIT_EDIT_MODE = 16;
    private final int MSG_TYPE_PREVIEW_TEXT = 17;
    private final int MSG_TYPE_EVALUATE_STATUS = 18;
    private final int MSG_TYPE_DELETE_FILE = 19;
    private final int MSG_TYPE_FOCUS_POSITION = 20;

    /**
     * Location of the timestamp piece being edited, as character offsets in a row: clickAsrIndex
     * and clickStart bound the paragraph, clickOffset and clickEnd the piece, and clickParagraph
     * and clickIndex are its list indexes. setMySpans and span clicks set them, onTextChanged
     * shifts the two end offsets by each edit's length change, and afterTextChanged reads them.
     */
    public int clickAsrIndex = 0, clickStart = 0, clickParagraph = 0, clickOffset = 0, clickEnd = 0,
            clickIndex = 0;
    public String previewText = "";
    /**
     * Cursor offset per row, saved before an edit and shifted with it, so the cursor can be put
     * back after setMySpans rewrites the text. updateAudioText grows the array when a load brings
     * more rows.
     */
    public int[] postions = null;
    public String fileName = "";
    public String abstractStr = "";
    /**
     * Copied from textBean in the handler. Value 2 with non-empty keywords forwards the bean to
     * keywordFragment, and loadLocalText refetches keywords when the cached value is 1.
     */
    public int keywordStatus = 0;

    public boolean isTitleShow = true;
    /**
     * AudioTextBean本地缓存
     */
    public AudioTextBean localTextBean;

    /**
     * 批注与翻译的显示开关
     */
    public boolean showMarks = true;
    /**
     * Mirrors textBean's showTranslationText; the translation switch writes it back to the bean,
     * the cache and the server.
     */
    public boolean showTranslation = false;

    /**
     * 顶部tab切换关键词和摘要相关
     */
    public KeywordFragment keywordFragment;
    public SummaryFragment summaryFragment;
    public FragmentPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    /**
     * 编辑模式，1001为浏览，1003为编辑
     */
    public int editMode = 1001;
    /**
     * Created on first use in showTimerPause and unregistered from EventBus in onDestroy.
     */
    public RecordListenPopup listenPopup;
    /**
     * Measures time on the transcript tab. It is paused with the activity and while the summary
     * tab is selected, when summaryTimer runs in its place.
     */
    public PageTimer pageTimer;
    public PageTimer summaryTimer;

    /**
     * 翻译语言类型
     */
    public String translateTypeId;

    /**
     * 是否正在下载
     */
    public boolean downloading = false;

    /**
     * 翻译状态轮询的订阅
     */
    public io.reactivex.disposables.Disposable syncDisposable;

    /**
     * 上一个高亮的index
     */
    public int lastHighlightIndex = -1;

    /**
     * Network and timer callbacks reach the UI through this handler, bound to the main looper, so
     * the view work they trigger runs on the main thread whatever thread posted the message.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj carries the payload, and each case casts it to the type its sender used,
            // such as an Integer position for MSG_TYPE_TIP_CHANGE_POSITION or a String for
            // MSG_TYPE_ERROR.
            switch (msg.what) {
                case MSG_TYPE_UPDATE_TIMESTAMP:
                    // Posted once a second by startProgressTimer while playing; the player's
                    // position drives both the scale and the sentence highlight.
                    int recordTime = mediaPlayer.getCurrentPosition();
                    setScaleProgress(recordTime);
                    updateHighlight(recordTime);
                    break;
                // 显示获取到的录音详情
                case MSG_TYPE_UPDATE_RECORD_INFO:
                    refreshRecordInfo();
                    break;
                // 显示获取到的录音正文内容
                case MSG_TYPE_UPDATE_AUDIO_TEXT:
                    LogUtils.d("updateAudioText--> UPDATE_AUDIO_TEXT");
                    updateAudioText();
                    break;
                // 开始播放录音
                case MSG_TYPE_START_PLAY:
                    // The first play creates the player from the play-info URL. After completion
                    // the player object is kept, so a later play takes the else branch and
                    // restarts it from 0.
                    if (mediaPlayer == null) {
                        LogUtils.d("audioPlayInfoBean.getUrl()-->" + playInfo.getUrl());
                        preparePlayer(playInfo.getUrl());
                    } else {
                        mediaPlayer.seekTo(0L, MediaPlayer.SEEK_CLOSEST);
                        mediaPlayer.start();
                        isPlaying = true;
                        isPause = false;
                        startProgressTimer();
                        playButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_detail_pause));
                    }
                    break;
                case MSG_TYPE_UPDATE_TIP_PLAY:
                    updateTipPlay();
                    break;
                case MSG_TYPE_UPDATE_MARKS:
                    if (progressScaleView != null) {
                        // Hands the freshly fetched marks to the scale view.
                        progressScaleView.setMasksList(marksBean.getMarks());
                    }
                    break;
                // 更换播放位置
                case MSG_TYPE_TIP_CHANGE_POSITION:
                    // A tapped mark supplies its timestamp. A running player seeks at once;
                    // otherwise the value waits in playPosition for the next start.
                    playPosition = (Integer) msg.obj;
                    if (mediaPlayer != null && isPlaying) {
                        mediaPlayer.seekTo(playPosition, MediaPlayer.SEEK_CLOSEST);
                    }
                    setScaleProgress(playPosition);
                    updateHighlight(playPosition);
                    break;
                case MSG_TYPE_TEXT_CHANGE_SUCCESS:
                    showTranslateStatus(translateTypeId, true);
                    break;
                case MSG_TYPE_COPY_TEXT:
                    String shareStr = (String) msg.obj;
                    copyToClipboard(shareStr, getString(R.string.copy_share_text_success));
                    break;
                case MSG_TYPE_TEXT_CHANGE_DELAY:
                    // Acts only when there are more than 13 layouts: the first 13 stay visible and
                    // the rest are hidden, so with 20 layouts indexes 13..19 become GONE.
                    if (13 < relativeLayoutList.size()) {
                        for (int i = 0; i < relativeLayoutList.size(); i++) {
                            if (i < 13) {
                                relativeLayoutList.get(i)
                                        .setVisibility(VISIBLE);
                            } else {
                                relativeLayoutList.get(i)
                                        .setVisibility(GONE);
                            }
                        }

                    }
                    break;
                case MSG_TYPE_TEXT_CHANGE_DELAY_REMOVE:
                    // Re-shows the layouts from markNumber onward, undoing the hiding above
                    // whenever markNumber is 13 or less.
                    for (int i = markNumber; i < relativeLayoutList.size(); i++) {
                        relativeLayoutList.get(i)
                                .setVisibility(VISIBLE);
                    }
                    break;
                case MSG_TYPE_KEYWORDS_ABSTRACTS:
                    LogUtils.d("UPDATE_KEYWORDS_ABSTRACTS");
                    // A return here simply ends handleMessage; nothing is forwarded without a
                    // bean.
                    if (textBean == null) {
                        return;
                    }
                    keywordStatus = textBean.getKeywordStatus();
                    String keywords = textBean.getKeywords();
                    LogUtils.d("UPDATE_KEYWORDS_ABSTRACTS+keywordStatus:" + keywordStatus);
                    LogUtils.d("UPDATE_KEYWORDS_ABSTRACTS+keywords:" + keywords);
                    // Forwards the bean under the same what-code to the fragment's handler only
                    // when keywords are reported ready (status 2) and present.
                    if (keywordStatus == 2 && StringUtils.isNotEmpty(keywords)) {
                        Message keywordsMessage = Message.obtain();
                        keywordsMessage.what = MSG_TYPE_KEYWORDS_ABSTRACTS;
                        keywordsMessage.obj = textBean;
                        keywordFragment.getHandler().sendMessage(keywordsMessage);
                    }
                    abstractStr = textBean.getAbstracts();
                    LogUtils.d("UPDATE_KEYWORDS_ABSTRACTS+abstractStr:" + abstractStr);
                    // Pushing into the view model fires the observers set in initViewModel, which
                    // write the values back into textBean and save the cache.
                    viewModel.updateKeywordStatus(keywordStatus);
                    if (!StringUtils.isEmpty(abstractStr)) {
                        viewModel.updateAbstracts(abstractStr);
                    }
                    break;
                case MSG_TYPE_SHOW_SPEAKER_DIALOG:
                    // Position is the adapter row whose speaker label was tapped.
                    int position = (Integer) msg.obj;
                    showSpeakerDialog(position);
                    break;
                case MSG_TYPE_EVALUATE_STATUS:
                    int positionIndex = (Integer) msg.obj;
                    break;
                case MSG_TYPE_DELETE_FILE:
                    LogUtils.d("DELETE_FILE-->");
                    // Announces the deletion over EventBus (selection, file index, pause) before
                    // closing the page.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new RecordSelection(recordInfo.recordLID, fileId));
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new FileIndexEvent(fileId, recordInfo.recordLID));
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PauseEvent());
                    finish();
                    break;
                case MSG_TYPE_ERROR:
                    Object obj = msg.obj;
                    // Only String payloads become a toast; any other object is ignored.
                    if (obj instanceof String) {
                        String errorMessage = (String) obj;
                        ToastManager.showDefineToast(getBaseContext(), errorMessage);
                    }
                    break;
                case MSG_TYPE_PREVIEW_TEXT:
                    LogUtils.d("previewText-->" + previewText);
                    break;
                case MSG_TYPE_EXIT_EDIT_MODE:
                    exitEditMode();
                    break;
                case MSG_TYPE_FOCUS_POSITION:
                    int offset = (Integer) msg.obj;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 最后触摸位置
     */
    public int lastTouchOffset = 0;

    /**
     * 确认监听接口
     */
    public interface ConfirmListener {
        /**
         * Receives true when the positive button is pressed and false for cancel; the listeners in
         * this class act only on true.
         */
        void onConfirm(boolean isWifiConfirmClick);
    }

    /**
     * Order matters: views and intent fields must be ready before the requests, whose callbacks
     * use them, and initTabsAndPager must create the fragments and the adapter before any
     * transcript reaches updateAudioText.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initBar(this);
        setContentView(R.layout.activity_audio_detail);
        activityContext = this;
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens during
        // editing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        Intent intent = getIntent();
        fileId = intent.getStringExtra("fileId");
        userId = UserManager.Companion.getInstance().getUserId();
        recordInfo = (TbRecordInfo) intent.getSerializableExtra("tbRecordInfo");
        // A stored brightness is applied at once; a stored value that does not parse is logged and
        // brightness stays 0.
        try {
            String savedBrightness = SharedPreferencesUtil.getSP(getBaseContext(), "YUE_LU", "TEXT_BRIGHT");
            if (!TextUtils.isEmpty(savedBrightness)) {
                brightness = Integer.parseInt(savedBrightness);
                ScreenUtils.setAppScreenBrightness(AudioDetailActivity.this, brightness);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Started and stopped in onResume and onPause rather than here.
        pageTimer = new PageTimer("voiceclub_idyun_wengao");
        initView();
        initViewModel();
        initTabsAndPager();
        // These five requests are fired one after another without waiting, and nothing orders
        // their responses, which is why the message cases and the menus check recordBean and
        // textBean for null.
        requestRecord();
        loadLocalText();
        requestMarks();
        checkTranslateFunction2();
        requestEvaluate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the timer popup from EventBus so the bus stops referring to it once the page
        // is gone.
        if (listenPopup != null) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(listenPopup);
        }
        // Cancelling the timer stops the one-second ticks before the player is released.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        releasePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageTimer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        CbasTracker.instance.trackShow("voiceclub_idyun_wengao");
        // The show event is tracked on each resume, not only on creation.
        pageTimer.start();
    }

    @Override
    public void onBackPressed() {
        // The back key and the back button share handleBack, so leaving edit mode saves instead of
        // closing the page.
        handleBack();
    }

    /**
     * 初始化评估提示语
     */
    public final void requestEvaluate() {
        // When isPlaying() is true (the tip was closed), the tip is hidden and nothing is requested.
        if (RecordManager.getInstance().isPlaying()) {
            tipLayout.setVisibility(GONE);
            return;
        }
        // The response's evaluate field is posted as MSG_TYPE_EVALUATE_STATUS; request errors and
        // malformed JSON leave the tip as it is.
        RequestUtils.getInstance()
                .getEvaluateByFileId(fileId, new RequestUtils.ResponseListener() {

                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("evaluate");
                            sendHandlerMessage(MSG_TYPE_EVALUATE_STATUS, status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 页面按钮点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Ids without a case fall to default and do nothing.
        switch (view.getId()) {
            // 取消搜索
            case R.id.cancelSearch:
                hideSearchBar();
                break;
            // 返回按钮点击
            case R.id.ivBack:
                handleBack();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_topButton_back");
                break;
            case R.id.ivMore:
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_topButton_menu");
                // showMoreMenu reads recordBean's fields without checks, so the menu waits until
                // the details response has arrived.
                if (recordBean != null) {
                    showMoreMenu();
                }
                break;

            case R.id.ivShare:
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_topButton_share");
                showShareDialog();
                break;
            // 播放按钮点击
            case R.id.ivPlay:
                LogUtils.d("speechPlayOnclick --> " + 552);
                togglePlayback();
                break;
            case R.id.ivBackward5s:
                rewind5s();
                break;
            case R.id.ivForward5s:
                forward5s();
                break;
            // 语速点击
            case R.id.ivSpeed:
                showSpeedDialog();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_beisu");
                break;
            case R.id.ivMark:
                addMarkAtCurrent();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_biaoji");
                break;
            case R.id.ivViewMarks:
                if (marksBean != null) {
                    showMarkDialog();
                }
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_viewbiaoji");
                break;
            case R.id.ivEdit:
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_edit");
                // Editing and translation need a loaded transcript; taps before then are only
                // tracked.
                if (textBean != null) {
                    enterEditMode();
                }
                break;
            case R.id.ivTranslate:
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_topButton_translate");
                if (textBean != null) {
                    showTranslateDialog();
                }
                break;
            case R.id.etSearch:
            case R.id.llSearchBar:
                showSearchBar();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_topButton_searchBar");
                break;
            case R.id.rlTipContent:
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_myd_myd");
                tipLayout.setVisibility(GONE);
                // The survey page gets fileId appended to its query. The destroy callback re-runs
                // requestEvaluate once the page closes.
                WebViewActivity.start(
                        this,
                        ServerManager.getInstance().getAddress(3) + getString(R.string.survey_page_query) + "&fileId="
                                + fileId);
                WebViewActivity.setDestroyCallback(new WebViewActivity.DestroyCallback() {
                    @Override
                    public void onDestroyed() {
                        LogUtils.d("满意度调查页面关闭");
                        CbasTracker.instance.trackClick("voiceclub_idyun_wengao_myd_closemyd");
                        requestEvaluate();
                    }
                });
                break;
            // 关闭满意度提示
            case R.id.ivCloseTipLayout:
                // Sets the RecordManager flag that requestEvaluate checks, so later evaluate
                // checks hide the tip without a request.
                RecordManager.getInstance().setPlaying(true);
                tipLayout.setVisibility(GONE);
                break;
            case R.id.llScrollTop:
                // Scrolls the keyword fragment's scroll view, which holds the transcript rows,
                // back to the top.
                keywordFragment.scrollView.fullScroll(View.FOCUS_UP);
                break;
            case R.id.tvTranslateLink:
                showTranslateStatus(translateTypeId, false);
                break;
            case R.id.cancelEdit:
                // Saves locally and to the server with refresh set, which on success requests
                // translation again when a translation type is set. The exit is posted rather than
                // called, so it runs after this click has been handled.
                saveTextInfo(false, true);
                hideKeyboard();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_EditTopButton_save");
                sendHandlerMessage(MSG_TYPE_EXIT_EDIT_MODE, "");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图模型
     */
    public final void initViewModel() {
        // Observers are bound to this activity's lifecycle. Each change lands in textBean and is
        // saved to the cache, and changes arriving while textBean is null are dropped.
        viewModel = new ViewModelProvider(this).get(AudioViewModel.class);
        //关键词状态更改
        viewModel.getKeywordStatusData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInteger) {
                if (textBean != null) {
                    textBean.setKeywordStatus(aInteger);
                    saveAudioText();
                }
            }
        });
        //关键词更改
        viewModel.getKeywordsData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String aString) {
                if (textBean != null) {
                    textBean.setKeywords(aString);
                    saveAudioText();
                }
            }
        });
        //摘要更改
        viewModel.getAbstractsData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String aString) {
                if (textBean != null) {
                    textBean.setAbstracts(aString);
                    saveAudioText();
                }
            }
        });
    }

    /**
     * 初始化关键词与摘要的tab及pageview
     */
    public final void initTabsAndPager() {
        // The pager starts with an empty adapter; updateAudioText replaces it with the two real
        // tabs once text exists.
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        new KeywordFragment();
        keywordFragment = KeywordFragment.newInstance(userId, fileId);
        new SummaryFragment();
        summaryFragment = SummaryFragment.newInstance(userId, fileId);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                new ArrayList<>(), null);
        viewPager.setAdapter((TabPagerAdapter) pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 1 is the summary: selecting it pauses the page timer and starts a fresh
                // summary timer, and leaving it swaps them back.
                if (tab.getPosition() == 1) {
                    pageTimer.stop();

                    summaryTimer = new PageTimer("voiceclub_idyun_zhaiyao");
                    summaryTimer.start();
                } else if (summaryTimer != null) {
                    summaryTimer.stop();
                    pageTimer.start();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // The adapter starts empty and is handed to the keyword fragment, which shows the rows;
        // updateAudioText fills it through setData.
        asrAdapter = new AsrResultAdapter(new ArrayList<>(), this);
        keywordFragment.setAdapter(asrAdapter);
    }

    /**
     * 进入编辑模式
     */
    public final void enterEditMode() {
        // 1003 is edit mode; the view model, the step buttons and the player tracking read this
        // value.
        editMode = 1003;
        LogUtils.d("ivEditOnClick" + editMode);
        viewModel.setEditMode(editMode);

        searchLayout.setVisibility(GONE);
        normalBarLayout.setVisibility(GONE);
        editBarLayout.setVisibility(View.VISIBLE);
        speedButton.setVisibility(GONE);
        editButton.setVisibility(GONE);

        // Only focusable is set here; focusableInTouchMode is turned on by a span click's focus
        // runnable, which also opens the keyboard.
        for (MyEditText contentView : asrEditTextViews) {
            contentView.setFocusable(true);
        }
        // Translation lines are hidden while editing.
        setViewsVisible(translationViewList, false);
    }

    /**
     * 退出编辑模式，保存修改内容
     */
    public final void exitEditMode() {
        editMode = 1001;
        // keywordFragment and the view model are told the mode as well as the field.
        keywordFragment.setMode(1001);
        viewModel.setEditMode(editMode);

        searchLayout.setVisibility(GONE);
        normalBarLayout.setVisibility(VISIBLE);
        editBarLayout.setVisibility(GONE);
        speedButton.setVisibility(VISIBLE);
        editButton.setVisibility(View.VISIBLE);
        // Both focus flags are cleared so a tap no longer puts a row into text entry.
        for (MyEditText contentView : asrEditTextViews) {
            contentView.setFocusable(false);
            contentView.setFocusableInTouchMode(false);
        }
        // Writes the edited bean to the cache with a new updateTime.
        saveAudioText();
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard() {
        // 获取输入法管理器
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 获取当前聚焦的视图
        View editText = getCurrentFocus();
        // With no focused view there is no window token, so nothing is hidden.
        if (editText != null) {
            // 隐藏输入法
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 显示输入法
     *
     * @param view 需要显示输入法的view
     */
    public final void showInputMethod(EditText view) {

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 显示录音的文件名、时间、时长和字数等信息
     */
    public final void refreshRecordInfo() {
        // A local copy counts as downloaded when <external files>/HxRecord/wav/<UUID of fileId>.<format>
        // (the name downloadAudio saves under) exists; haveDownload drives the menu's download entry.
        String filePathDownload =
                getExternalFilesDir(null).toString() + "/HxRecord/wav/" + UUID.nameUUIDFromBytes(String.valueOf(recordBean.getFileId()).getBytes()) + "." + recordBean.getFormat();
        File file = new File(filePathDownload);
        // Records whether the local copy exists. showMoreMenu shows its download entry when true,
        // and its download action skips downloading in that case.
        boolean downloaded = file.exists();
        recordBean.setHaveDownload(downloaded);
        fileName = recordBean.getFileName();
        tvFileName.setText(fileName);
        // createTime is in seconds; the 1000L factor turns it into milliseconds in long
        // arithmetic.
        createTimeView.setText(TimeConversionUtil.getDateToString(recordBean.getCreateTime() * 1000L));
        durationView.setText(TimeConversionUtil.getStrFM(recordBean.getTimeLen()));

        if (recordBean != null && recordBean.getTextContent() != null) {
            LogUtils.d("textLength" + String.valueOf(textLength));
            // The server word count replaces any earlier value when text content is present.
            textLength = recordBean.getWordCount();
            wordCountView.setText(recordBean.getWordCount() + getString(R.string.word_count_suffix));
        }

        // The range runs from the play button's width to that width plus the scale's width, with
        // the duration in seconds. Measured widths are 0 before layout, so this relies on layout
        // having finished before the record response arrives.
        progressScaleView.setRange(playButton.getWidth(), playButton.getWidth() + progressScaleView.getWidth(),
                playButton.getHeight(),
                recordBean.getTimeLen());
    }

    /**
     * 更新音频文本的UI
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void updateAudioText() {
        // Without compressed ASR text the translate button is faded to 0.3 alpha by a zero-length,
        // fill-after animation and made unclickable.
        if (textBean == null || textBean.getAsrResult() == null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 0.3f);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            translateButton.startAnimation(alphaAnimation);
            translateButton.setClickable(false);
        } else {
            translateButton.setClickable(true);
        }
        if (textBean != null && textBean.getAsrResultBean() != null) {
            translateTypeId = textBean.getTranslateTypeId();
            // Status 2 shows the link, whose click runs translation again for translateTypeId.
            if (textBean.getTranslationStatus() == 2) {
                translateLinkView.setVisibility(VISIBLE);
            }
            // Display switches are restored from the bean: speaker labels follow separation == 1
            // and translations follow showTranslationText == 1.
            separation = textBean.getSeparation();
            isSwitchShowSpeaker = textBean.getSeparation() == 1;
            showTranslation = textBean.getShowTranslationText() == 1;
            int dataLength = textBean.getAsrResultBean().size();
            // postions grows when a load brings more rows than it holds.
            if (postions == null || postions.length < dataLength) {
                postions = new int[dataLength];
            }
            LogUtils.d("updateAudioText-->" + dataLength + asrEditTextViews.size());
            // A new adapter is set on each transcript load, with the keyword fragment as tab 0 and
            // the summary as tab 1, matching the tab listener's check for index 1.
            List<Fragment> fragmentList = new ArrayList<>();
            // 添加关键词Fragment
            fragmentList.add(keywordFragment);
            fragmentList.add(summaryFragment);
            String[] titles = {"CONTENT", "SUMMARY"};
            // The pager is rebuilt with two tabs: the keyword fragment, then the summary fragment.
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
            viewPager.setAdapter((TabPagerAdapter) pagerAdapter);
            // Uses whichever adapter the fragment currently holds, so data goes to the list the
            // fragment displays.
            if (asrAdapter != keywordFragment.getAdapter()) {
                asrAdapter = keywordFragment.getAdapter();
            }
            // setData resets the activity's row view lists before the rows rebind.
            asrAdapter.setData(textBean.getAsrResultBean());
        }
    }

    /**
     * 创建自定义的 AsrResultAdapter，用于显示音频识别结果
     *
     * @param dataList 音频识别结果的列表
     * @param context  上下文对象，用于访问应用程序环境
     * @return 创建的 AsrResultAdapter 对象
     */
    public AsrResultAdapter createAsrAdapter(List<AudioTextBean.AsrResultBean> dataList, Context context) {
        // Factory for the inner adapter; being an inner class, the adapter binds against this
        // activity's fields.
        return new AsrResultAdapter(dataList, context);
    }

    /**
     * 显示切换说话人的dialog
     *
     * @param position 说话人对应的资源位置
     */
    public final void showSpeakerDialog(final int position) {
        if (textBean != null) {
            textBean.getSpk();
        }
        // Distinct speaker names in first-seen order, offered as choices in the picker; rows named
        // A, B, A give [A, B].
        List<String> speakers = new ArrayList<>();
        if (textBean != null) {
            List<AudioTextBean.AsrResultBean> asrResultBeanList = textBean.getAsrResultBean();
            for (int i = 0; i < asrResultBeanList.size(); i++) {
                String speakerName = asrResultBeanList.get(i)
                        .getSpkName();
                if (!speakers.contains(speakerName)) {
                    speakers.add(speakerName);
                }
            }
        }
        // position is the adapter row index and is used directly on speakerViewList, which holds
        // labels in bind order.
        SpeakerPicker speakerPicker = new SpeakerPicker(activityContext);
        speakerPicker.setCallback(new SpeakerPicker.OnNameConfirmListener() {
            @Override
            public void onConfirm(boolean isChangeAllNamesClick, String newName) {
                // The bean's spk field takes the newest name whichever scope is chosen.
                textBean.setSpk(newName);
                // Change-all renames by matching label text: with labels A, B, A and row 2 tapped,
                // rows 0 and 2 get the new name and row 1 keeps B.
                if (isChangeAllNamesClick) {
                    String name = speakerViewList.get(position).getText().toString()
                            .trim();
                    for (int i = 0; i < speakerViewList.size(); i++) {
                        String itemName = speakerViewList.get(i).getText().toString()
                                .trim();
                        if (itemName.equals(name)) {
                            applySpeakerName(i, newName);
                        }
                    }
                } else {
                    applySpeakerName(position, newName);
                }
                // Saves to the cache and the server, showing a toast on failure but not requesting
                // translation again.
                saveTextInfo(true, false);
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_spk_edit");
            }

            /**
             * 设置说话人名称
             *
             * @param pos 位置
             * @param newName  新名称
             */
            private void applySpeakerName(int pos, String newName) {
                // Separate index checks against the label list and the bean's rows keep a size
                // difference between them from throwing.
                if (pos < speakerViewList.size()) {
                    speakerViewList.get(pos).setText(newName);
                }
                if (textBean != null && pos < textBean.getAsrResultBean()
                        .size()) {
                    List<AudioTextBean.AsrResultBean> asrResultBeanList = textBean.getAsrResultBean();
                    AudioTextBean.AsrResultBean asrResultBean = asrResultBeanList.get(pos);
                    asrResultBean.setSpkName(newName);
                    textBean.setAsrResultBean(asrResultBeanList);
                }
            }
        });
        // The tapped row's current label is the picker's starting name.
        speakerPicker.showPicker(speakerViewList.get(position).getText().toString().trim(), speakers);
    }


    /**
     * 后退10秒
     */
    public void rewind5s() {
        // Tracking tag depends on editMode, 1003 choosing the edit bar's tag.
        if (editMode == 1003) {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bjbmbt_back5s");
        } else {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_back5s");
        }
        // Steps back 10,000 ms with a floor of 0: at 25,000 ms the player seeks to 15,000, at
        // 7,300 ms to 0.
        if (mediaPlayer != null) {
            int recordTime = mediaPlayer.getCurrentPosition();
            int mSeconds = 0;
            if (recordTime > 10000) {
                mSeconds = recordTime - 10000;
            } else {
                mSeconds = 0;
            }
            mediaPlayer.seekTo(mSeconds);
            setScaleProgress(mSeconds);
            updateHighlight(mSeconds);
        } else {
            // Without a player only playPosition moves, so the next start begins from there.
            if (playPosition > 10000) {
                playPosition = playPosition - 10000;
            } else {
                playPosition = 0;
            }
            setScaleProgress(playPosition);
            updateHighlight(playPosition);
        }
    }

    /**
     * 前进10秒
     */
    public void forward5s() {
        if (editMode == 1003) {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bjbmbt_forward5s");
        } else {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_footer_forward5s");
        }
        // Seeks 10,000 ms ahead of the position read from the player, with no upper clamp here.
        if (mediaPlayer != null) {
            int recordTime = mediaPlayer.getCurrentPosition();
            mediaPlayer.seekTo(recordTime + 10000);
            setScaleProgress(recordTime);
            updateHighlight(recordTime);
        } else {
            // Without a player playPosition grows by 10,000 ms; updateHighlight greys the forward
            // icon once it reaches timeLen × 1000.
            playPosition = playPosition + 10000;
            setScaleProgress(playPosition);
            updateHighlight(playPosition);
        }
    }

    /**
     * 处理返回按钮点击事件。 如果当前不是在编辑模式下，则释放播放器、提交重命名并退出。 如果是在编辑模式下，则保存更改并退出编辑模式。
     */
    public final void handleBack() {
        // In mode 1003 it saves, hides the keyboard and returns to browsing without leaving; in
        // 1001 it releases the player, submits a changed title and closes; any other mode value
        // does nothing.
        if (editMode != 1001) {
            if (editMode == 1003) {
                saveTextInfo(false, true);
                hideKeyboard();
                exitEditMode();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_EditTopButton_back");
            }
        } else {
            releasePlayer();
            renameFile();
            finish();
        }
    }

    /**
     * 显示分享对话框
     */
    public void showShareDialog() {
        // Bottom sheet with four entries: share link, export text, export audio and copy all text.
        Dialog dialog = new Dialog(this, R.style.PanelDialog);
        View contentView = View.inflate(this, R.layout.dialog_detail_share, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.BottomSlideAnimation);  //添加动画
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击Item的时候dialog消失
        View layout1 = contentView.findViewById(R.id.share_layout1);
        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link arrives asynchronously and is copied on the main thread through
                // MSG_TYPE_COPY_TEXT.
                requestShareLink();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_share_copyLink");
                dialog.dismiss();
            }
        });
        View layout2 = contentView.findViewById(R.id.share_layout2);
        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textBean != null && textBean.getAsrResultBean() != null) {
                    showExportDialog();
                }
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_share_ExportTxt");
                dialog.dismiss();

            }
        });
        View layout3 = contentView.findViewById(R.id.share_layout3);
        layout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wi-Fi only changes the wording; on mobile data the dialog texts include the file
                // size.
                boolean hasWifi = isWifiConnected(getBaseContext());
                // Until the details load, or when their request fails, the size is the list row's.
                String fileSizeStr = recordBean != null ? recordBean.getFileSizeStr() : recordInfo.getFileSizeStr();
                String downloadTitle = getString(R.string.export_audio_title);
                String downloadMsg1 = hasWifi ?
                        getString(R.string.export_audio_wifi_tip) :
                        getString(R.string.export_audio_data_tip_prefix) + fileSizeStr + getString(R.string.export_audio_data_tip_suffix);
                String downloadCost2 = hasWifi ?
                        getString(R.string.export_audio_download) :
                        getString(R.string.export_audio_download_anyway);
                String tip = hasWifi ?
                        getString(R.string.export_audio_wifi_tip) :
                        getString(R.string.export_audio_data_confirm_prefix) + fileSizeStr + getString(R.string.export_audio_data_tip_suffix);

                // Audio export asks twice: confirming the first dialog opens a second data-use
                // confirmation, and only confirming that one starts downloadAudio.
                ConfirmListener confirmListener = new ConfirmListener() {
                    @Override
                    public void onConfirm(boolean isWifiConfirmClick) {
                        if (isWifiConfirmClick) {
                            showConfirmDialog(getString(R.string.mobile_data_download_title), tip, getString(R.string.continue_download), getString(R.string.cancel), new ConfirmListener() {
                                @Override
                                public void onConfirm(boolean isWifiConfirmClick) {
                                    if (isWifiConfirmClick) {
                                        downloadAudio(recordInfo);
                                    }
                                }

                            });
                        }
                    }
                };
                showConfirmDialog(downloadTitle, downloadMsg1, downloadCost2,
                        getString(R.string.cancel), confirmListener);
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_share_ExportAudio");
                dialog.dismiss();
            }
        });
        View layout4 = contentView.findViewById(R.id.share_layout4);
        layout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordBean != null) {
                    copyToClipboard(getFullText(), getString(R.string.copy_full_text_success));
                }
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_share_copy");
                dialog.dismiss();
            }
        });

        // Files with fileStatusQry -10 offer neither link sharing nor audio export.
        if (recordInfo.fileStatusQry == -10) {
            layout3.setVisibility(GONE);
            layout1.setVisibility(GONE);
        }
        dialog.show();

    }

    /**
     * 显示导出文本的对话框
     */
    public final void showExportDialog() {
        exportDialog = new ExportDialog(activityContext, textBean);
        exportDialog.setExportListener(new ExportDialog.ExportListener() {
            @Override
            public void onExport(int format, int firstOption, int secondOption, int thirdOption) {
                // Format 0 is plain text; any other value is Word.
                String fileType = format == 0 ? "type_txt" : "type_word";
                // The first dialog option fills the separation parameter, mood is fixed at 0, and
                // the second and third options become stampEnable and contentType.
                exportTextFile(activityContext, getWindow().getDecorView(), recordInfo, fileType, firstOption, 0,
                        secondOption, thirdOption);
            }
        });
        exportDialog.showDialog(separation);
    }

    /**
     * 下载导出的文本文件并弹出分享
     */
    public void exportTextFile(Context context, View anchor, TbRecordInfo info, String fileType, int separation,
            int isMood, int stampEnable, int contentType) {
        // A previous export of the same type is deleted first so the new download does not meet
        // it; other types have no old path.
        String oldPath;
        if (TextUtils.equals(fileType, "type_word")) {
            oldPath = info.wordPath;
        } else {
            oldPath = null;
        }
        if (TextUtils.equals(fileType, "type_txt")) {
            oldPath = info.txtPath;
        }
        if (!TextUtils.isEmpty(oldPath)) {
            File oldFile = new File(oldPath);
            if (oldFile.exists() && oldFile.isFile()) {
                oldFile.delete();
            }
        }
        String destDir = "";
        String exportName;
        // The name is the record's file name plus the transcript suffix and .docx or .txt; an
        // unknown type leaves name and directory empty.
        if (TextUtils.equals(fileType, "type_word")) {
            exportName = info.fileName + getString(R.string.transcript_file_suffix) + ".docx";
            destDir = RecordStorage.getWordDir();
            context.getString(R.string.exporting_word);
        } else if (TextUtils.equals(fileType, "type_txt")) {
            exportName = info.fileName + getString(R.string.transcript_file_suffix) + ".txt";
            destDir = RecordStorage.getTxtDir();
            context.getString(R.string.exporting_txt);
        } else {
            exportName = "";
        }
        String filePath = destDir + File.separator + exportName;
        // The download's parameters come from the export options; on finish the path is stored on
        // info and in the database, which is where the next export finds the file to delete.
        new DownloadHelper().setFileID(info.fileId).setDestDir(destDir).setFileName(exportName)
                .setDownLoadListener(new DownloadListener() {
                    @Override
                    public void onFail(String message) {
                        sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.export_failed));
                    }

                    @Override
                    public void onFinishDownload(File file) {
                        String mimeType;
                        if (TextUtils.equals(fileType, "type_word")) {
                            info.wordPath = filePath;
                            mimeType = "application/msword";
                        } else {
                            if (TextUtils.equals(fileType, "type_txt")) {
                                info.txtPath = filePath;
                            }
                            mimeType = "text/plain";
                        }
                        new TbRecordInfoDao(MyApplication.getAppContext()).updateRecord(info);
                        // The share popup and the success toast are skipped when the activity is
                        // finishing, while the path is still saved.
                        if (!isFinishing()) {
                            new ShareDialog(context, anchor).bindRecord(1, info, mimeType).show2();
                            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.export_success));
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onStartDownload() {
                    }
                }).startWenGaoDownLoad(userId, fileType, separation, isMood, stampEnable, contentType);
    }

    /**
     * 下载录音文件并弹出分享
     */
    public final void downloadAudio(TbRecordInfo info) {
        // One audio download at a time: the flag is set on start and cleared on finish or failure.
        if (downloading) {
            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.audio_downloading_wait));
            return;
        }
        // UUID.nameUUIDFromBytes is deterministic, so a given fileId maps to the same name each
        // time, both for repeat downloads and for the existence check in refreshRecordInfo.
        String audioName = UUID.nameUUIDFromBytes(info.fileId.getBytes()).toString() + "." + info.format;
        // Captured before the download so that, on finish, the current record's path, size and
        // status can be updated when it is the same file.
        TbRecordInfo currentRecord = RecordManager.getInstance().getCurrentRecord();
        new DownloadHelper().setFileID(info.fileId).setDestDir(RecordStorage.getWavDir()).setFileName(audioName)
                .setRemoteUrl(info.audioPath).setDownLoadListener(new DownloadListener() {
                    @Override
                    public void onFinishDownload(File file) {
                        // The stored row, if one exists, gets the new path and size; info itself
                        // is updated whether or not a row exists.
                        TbRecordInfoDao dao = new TbRecordInfoDao(getApplicationContext());
                        TbRecordInfo savedInfo = dao.queryRecordByFileId(info.fileId);
                        info.downloadStatus = DownloadState.finish.ordinal();
                        info.filePath = file.getAbsolutePath();
                        info.fileSize = file.length();
                        if (savedInfo != null) {
                            savedInfo.filePath = info.filePath;
                            savedInfo.fileSize = info.fileSize;
                            dao.createOrUpdate(savedInfo);
                        }
                        if (currentRecord != null) {
                            if (TextUtils.equals(currentRecord.fileId, info.fileId)) {
                                currentRecord.filePath = info.filePath;
                                currentRecord.fileSize = info.fileSize;
                                currentRecord.downloadStatus = info.downloadStatus;
                            }
                        }
                        BasePopupWindow shareWindow = new ShareDialog(activityContext, getWindow().getDecorView())
                                .bindRecord(1, info, "audio/*");
                        if (!isFinishing()) {
                            shareWindow.show2();
                        }
                        downloading = false;
                    }

                    @Override
                    public void onFail(String message) {
                        // A failed download's partial file is removed and the record marked
                        // failed.
                        File file = new File(RecordStorage.getWavDir(), audioName);
                        if (file.exists()) {
                            file.delete();
                        }
                        info.downloadStatus = DownloadState.fail.ordinal();
                        sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.download_audio_failed));
                        downloading = false;
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onStartDownload() {
                        downloading = true;
                    }
                }).startDownLoad();
    }

    /**
     * Shows the cached transcript when the server says it is still current, otherwise fetches it.
     * An empty or unparsable cache goes straight to requestAudioText; otherwise the cached
     * updateTime goes to checkAudioUpdateTime, and a "true" reply or an error means the network
     * copy is used.
     */
    public final void loadLocalText() {
        String localTextDataStr = KeyValueStore.getInstance().decodeString(fileId, "");
        if (TextUtils.isEmpty(localTextDataStr)) {
            LogUtils.i("localTextDataStr isEmpty ");
            requestAudioText();
        } else {
            localTextBean = new Gson().fromJson(localTextDataStr, AudioTextBean.class);
            LogUtils.i("localTextDataStr --> " + localTextDataStr);
            if (localTextBean == null) {
                LogUtils.i("localBean == null ");
                requestAudioText();
            } else {
                LogUtils.i("localBean != null --> " + localTextBean.getUpdateTime());
                RequestUtils.getInstance()
                        .checkAudioUpdateTime(fileId, String.valueOf(localTextBean.getUpdateTime()), userId,
                                new RequestUtils.ResponseListener() {

                                    @Override
                                    public void getError(int errorCode, String errorMessage) {
                                        LogUtils.i("checkAudioUpdateTime getError -->" + errorMessage);
                                        requestAudioText();
                                    }

                                    @Override
                                    public void getResult(String result) {
                                        LogUtils.i("checkAudioUpdateTime getResult -->" + result);
                                        if ("true".equals(result)) {
                                            //需要更新
                                            requestAudioText();
                                        } else {
                                            // The cached bean is shown at once. Keyword status 1
                                            // fetches fresh keywords and abstracts only; any other
                                            // status posts the cached ones and still refetches the
                                            // whole text.
                                            textBean = localTextBean;
                                            if (textBean.getKeywordStatus() == 1) {
                                                requestAudioTextWhenEqual();
                                            } else {
                                                sendHandlerMessage(MSG_TYPE_KEYWORDS_ABSTRACTS, true);
                                                requestAudioText();
                                            }
                                            sendHandlerMessage(MSG_TYPE_UPDATE_AUDIO_TEXT, true);
                                        }
                                    }
                                });
            }
        }
    }

    /**
     * Binds views and click listeners and creates the shared spans; it runs before any response
     * can reach the handler, whose cases use these fields.
     */
    public final void initView() {
        rootLayout = findViewById(R.id.rlRootLayout);
        tipLayout = findViewById(R.id.rlTipContent);
        scrollTopLayout = findViewById(R.id.llScrollTop);
        tvFileName = findViewById(R.id.tvFileName);
        createTimeView = findViewById(R.id.tvDate);
        durationView = findViewById(R.id.tvDuration);
        wordCountView = findViewById(R.id.tvWordCount);
        playButton = findViewById(R.id.ivPlay);
        searchBarView = findViewById(R.id.cancelSearch);
        backButton = findViewById(R.id.ivBack);
        searchLayout = findViewById(R.id.llSearchBar);
        searchEditText = findViewById(R.id.etSearch);
        searchButton = findViewById(R.id.ivSearch);
        normalBarLayout = findViewById(R.id.rlBottomBar);
        editBarLayout = findViewById(R.id.rlEditBar);
        undoButton = findViewById(R.id.ivUndo);
        redoButton = findViewById(R.id.ivRedo);
        prevButton = findViewById(R.id.ivPrevious);
        nextButton = findViewById(R.id.ivNext);
        backward5sButton = findViewById(R.id.ivBackward5s);
        forward5sButton = findViewById(R.id.ivForward5s);
        speedButton = findViewById(R.id.ivSpeed);
        markButton = findViewById(R.id.ivMark);
        viewMarksButton = findViewById(R.id.ivViewMarks);
        editButton = findViewById(R.id.ivEdit);
        translateButton = findViewById(R.id.ivTranslate);
        progressScaleView = findViewById(R.id.scaleView);
        progressLayout = findViewById(R.id.rlScaleContent);
        playTimeView = findViewById(R.id.tvPlayTime);
        unavailableView = findViewById(R.id.tvUnavailable);
        translateStatusTextView = findViewById(R.id.tvTranslateStatus);
        translateLinkView = findViewById(R.id.tvTranslateLink);
        // Drag state and drag positions arrive at touchListener.
        progressScaleView.setOnTouchEventListener(touchListener);
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        closeTipButton = findViewById(R.id.ivCloseTipLayout);

        tipLayout.setOnClickListener(this);
        searchBarView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);


        scrollTopLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backward5sButton.setOnClickListener(this);
        forward5sButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        markButton.setOnClickListener(this);
        viewMarksButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        closeTipButton.setOnClickListener(this);
        translateLinkView.setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.cancelEdit).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);

        findViewById(R.id.ivMore).setOnClickListener(this);
        findViewById(R.id.llSearchBar).setOnClickListener(this);
        bottomLayout = findViewById(R.id.llPlayLayout);
        // 根据导航栏高度调整底部留白
        LinearLayout llBottomAdaptive = findViewById(R.id.llBottomAdaptive);
        // With a navigation bar, bottom padding equal to its height keeps the player controls
        // above it.
        boolean hasNavigationBar2 = StatusBarUtil.checkDeviceHasNavigationBar(this);
        if (hasNavigationBar2) {
            int navigationHeight2 = StatusBarUtil.getNavigationBarHeight(this);
            llBottomAdaptive.setPadding(0, 0, 0, navigationHeight2);
        } else {
            llBottomAdaptive.setPadding(0, 0, 0, 0);
        }

        // Single span instances shared by the rows for the life of the page.
        fontColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_highlight_bg));
        fontColorHighlightSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_accent));
        highlightSpan = new BackgroundColorSpan(getResources().getColor(R.color.text_highlight_bg));
        accentSpan = new BackgroundColorSpan(getResources().getColor(R.color.surface_white));
        if (recordInfo.fileStatusQry == -10) {
            unavailableView.setVisibility(VISIBLE);
        }
    }

    /**
     * 重命名文件
     */
    public final void renameFile() {
        // Compared with the name loaded from recordBean; an unchanged or empty name sends nothing.
        final String newName = tvFileName.getText()
                .toString();
        if (fileName.equals(newName)) {
            return;
        }
        if (!TextUtils.isEmpty(newName)) {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_wjxx_rename");
            RequestUtils.getInstance()
                    .updateFileName(fileId, newName, new RequestUtils.ResponseListener() {
                        @Override
                        public void getError(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void getResult(String result) {
                            // A successful rename re-saves the cached transcript, stamping a new
                            // updateTime.
                            saveAudioText();
                        }
                    });
        }
    }

    /**
     * 播放/暂停录音
     */
    public final void togglePlayback() {
        LogUtils.d("speechPlayOnclick --> isPlaying-->" + isPlaying);
        // Three paths: resume when paused, pause when running, and with no active session either
        // fetch play info first or start through the handler.
        if (isPlaying) {
            if (isPause) {
                startPlayback();
            } else {
                pausePlayback();
            }
        } else {
            if (playInfo == null) {
                requestPlayInfo();
            } else {
                sendHandlerMessage(MSG_TYPE_START_PLAY, true);
            }
        }
    }

    /**
     * 开始播放
     */
    public final void startPlayback() {
        if (editMode == 1003) {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bjbfq_play");
        } else {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bfq_play");
        }
        // Acts only on an existing player; otherwise just the tracking event fires.
        if (mediaPlayer != null) {
            mediaPlayer.start();
            playButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_detail_pause));
            isPause = false;
        }
    }

    /**
     * 暂停播放
     */
    public final void pausePlayback() {
        if (editMode == 1003) {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bjbfq_zanting");
        } else {
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_bfq_zanting");
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            playButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_detail_play));
            isPause = true;
        }
    }

    /**
     * 根据播放地址创建播放器并开始播放
     */
    public void preparePlayer(String url) {
        try {
            // Reached only while mediaPlayer is null, from MSG_TYPE_START_PLAY.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // The URL is remote, so the player prepares off the main thread; the seek, the speed
            // and the start wait for it.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The SEEK_CLOSEST seek to playPosition is made only above API 26.
                    if (Build.VERSION.SDK_INT > 26) {
                        mediaPlayer.seekTo(playPosition, MediaPlayer.SEEK_CLOSEST);
                    }
                    // Applying playRate here carries a speed chosen before the player existed into
                    // playback.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(playRate));
                    mediaPlayer.start();
                }
            });
            mediaPlayer.prepareAsync();
            backward5sButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_backward_5s));
            isPlaying = true;
            isPause = false;
            startProgressTimer();
            playButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_detail_pause));
            // On completion the timer is cancelled and state reset, but the player is kept, so the
            // next play goes through the restart branch of MSG_TYPE_START_PLAY.
            mediaPlayer.setOnCompletionListener(player -> onPlayComplete(player));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放完成，重置播放状态
     */
    private void onPlayComplete(MediaPlayer player) {
        progressTimer.cancel();
        forward5sButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_forward_5s_disabled));
        playButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_detail_play));
        // isPlaying false and playPosition 0 make the next toggle start again from the beginning.
        isPlaying = false;
        playPosition = 0;
    }


    /**
     * 显示切换亮度与字号的dialog
     */
    public void showBrightnessDialog() {
        // Bottom sheet for font size and brightness.
        Dialog dialog = new Dialog(this, R.style.PanelDialog);
        View contentView = View.inflate(this, R.layout.dialog_text_style, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        //设置窗口的位置
        window.setGravity(Gravity.BOTTOM);
        //设定窗口弹出和消失的动画
        window.setWindowAnimations(R.style.BottomSlideAnimation);
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        //设置dialog的宽度靠近屏幕
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final SeekBar seekBar = contentView.findViewById(R.id.colorSeekBar);
        RadioButton rb1 = contentView.findViewById(R.id.radio_ton_cu);
        RadioButton rb2 = contentView.findViewById(R.id.radio_ton_zhong);
        RadioButton rb3 = contentView.findViewById(R.id.radio_ton_da);
        RadioButton rb4 = contentView.findViewById(R.id.radio_ton_teda);
        // Each radio button sets fontSizeProgress to its index into theme1 and resizes rows
        // already shown.
        bindFontSizeButton(rb1, 0);
        bindFontSizeButton(rb2, 1);
        bindFontSizeButton(rb3, 2);
        bindFontSizeButton(rb4, 3);
        switch (fontSizeProgress) {
            case 0:
                rb1.setChecked(true);
                break;
            case 1:
                rb2.setChecked(true);
                break;
            case 2:
                rb3.setChecked(true);
                break;
            case 3:
                rb4.setChecked(true);
                break;
        }
        // With no saved brightness the slider starts from the system value scaled by 100/4096; a
        // reading of 2048 gives 50.
        if (brightness == 0) {
            seekBar.setProgress(ScreenUtils.getScreenBrightness(getBaseContext()) * 100 / 4096);
        } else {
            seekBar.setProgress(brightness);
        }
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied and saved only when the finger lifts, not during the drag.
                int bar = seekBar.getProgress();
                ScreenUtils.setAppScreenBrightness(AudioDetailActivity.this, bar);
                brightness = bar;
                saveTextBright(bar);
            }
        });
        dialog.show();
    }

    /**
     * 保存亮度
     *
     * @param pos 亮度值
     */
    public final void saveTextBright(int pos) {
        LogUtils.d("saveBrightUtil-->saveBrightUtil");
        // Stored as a string, the form onCreate parses back.
        SharedPreferencesUtil.saveSP(getBaseContext(), "YUE_LU", "TEXT_BRIGHT", String.valueOf(pos));
    }


    /**
     * 显示更多的dialog
     */
    public void showMoreMenu() {
        // Bottom sheet with file facts, display switches and actions; it reads recordBean without
        // a check, which is why onClick requires it.
        final Dialog dialog = new Dialog(this, R.style.PanelDialog);
        View contentView = View.inflate(this, R.layout.dialog_detail_more, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.BottomSlideAnimation);  //添加动画
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout speakerLayout = contentView.findViewById(R.id.rlSpeaker);
        TextView nameView = contentView.findViewById(R.id.tvFileName);
        TextView formatView = contentView.findViewById(R.id.tvFormat);
        TextView fileSizeView = contentView.findViewById(R.id.tvFileSize);
        TextView durationView = contentView.findViewById(R.id.tv_time);
        TextView wordCountView = contentView.findViewById(R.id.tvWordsCount);
        TextView download = contentView.findViewById(R.id.media_download);
        // The download entry is visible only when refreshRecordInfo found the local file.
        download.setVisibility(recordBean.isHaveDownload() ? View.VISIBLE : View.GONE);
        nameView.setText(recordBean.getFileName());
        formatView.setText(recordBean.getFormat());
        // Size comes from recordInfo's byte count, formatted by the platform Formatter.
        String fileSize = Formatter.formatFileSize(MyApplication.getAppContext(), recordInfo.fileSize);
        fileSizeView.setText(fileSize);

        //时长
        durationView.setText(TimeConversionUtil.getStrFM(recordBean.getTimeLen()));

        //字数
        if (textLength != -1) {
            // Prefers the computed count; otherwise uses the raw text length, and leaves the view
            // as laid out if there is no text either.
            wordCountView.setText(textLength + getString(R.string.word_count_suffix));
        } else {
            if (recordBean.getTextContent() != null) {
                wordCountView.setText(recordBean.getTextContent().length() + getString(R.string.word_count_suffix));
            }
        }

        // No speaker row when the transcript has no speaker separation.
        if (separation == 0) {
            speakerLayout.setVisibility(GONE);
        }
        LogUtils.d("recordBean.getTextContent()-->" + recordBean.getTextContent());
        SlideButton speakerButton = contentView.findViewById(R.id.switchShowSpeaker);
        SlideButton marksButton = contentView.findViewById(R.id.switchShowMarks);
        SlideButton timeButton = contentView.findViewById(R.id.switchShowTime);
        SlideButton translationButton = contentView.findViewById(R.id.switchShowTrans);
        // 翻译布局
        RelativeLayout lrlTranslations = contentView.findViewById(R.id.lrlTranslations);
        contentView.findViewById(R.id.centerLine);

        initSlideButton(speakerButton);
        initSlideButton(marksButton);
        initSlideButton(timeButton);
        initSlideButton(translationButton);
        // Switches open in the state of the current flags.
        speakerButton.setChecked(isSwitchShowSpeaker);
        marksButton.setChecked(showMarks);
        timeButton.setChecked(isSwitchShowTime);
        translationButton.setChecked(showTranslation);

        if (textBean != null) {
            textBean.getTranslationStatus();
        }

        //说话人分离按钮监听
        speakerButton.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Toggles the speaker labels already bound.
                setViewsVisible(speakerViewList, isChecked);
                isSwitchShowSpeaker = isChecked;
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_caidan_ShowSpeaker");
            }
        });
        //批注按钮监听
        marksButton.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Only the flag changes here; it reaches the server with the next
                // uploadShowConfig.
                showMarks = isChecked;
            }
        });
        //翻译按钮监听
        translationButton.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The translation switch is the one that saves to the cache and uploads the four
                // flags; it writes into textBean, which exists once text has loaded.
                setViewsVisible(translationViewList, isChecked);
                showTranslation = isChecked;
                textBean.setShowTranslationText(showTranslation ? 1 : 0);
                saveAudioText();
                uploadShowConfig();
            }
        });
        //时间戳按钮监听
        timeButton.setOnCheckedListener(new SlideButton.OnCheckedListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                setViewsVisible(timeViewList, isChecked);
                isSwitchShowTime = isChecked;
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_caidan_ShowTime");
            }
        });
        RelativeLayout rlTextBright = contentView.findViewById(R.id.rlTextBright);
        rlTextBright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showBrightnessDialog();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.share_download).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_caidan_downloadfile");
                // An already downloaded file is not fetched again; on Wi-Fi the download starts at
                // once, otherwise after a data-use confirmation.
                if (!recordBean.isHaveDownload()) {
                    if (isWifiConnected(getBaseContext())) {
                        downloadAudio(recordInfo);
                    } else {
                        String downloadCost = getString(R.string.export_audio_data_tip_prefix) + recordBean.getFileSizeStr() + getString(
                                R.string.export_audio_data_tip_suffix);
                        showConfirmDialog(getString(R.string.mobile_data_download_title),
                                downloadCost,
                                getString(R.string.continue_download),
                                getString(R.string.cancel),
                                new ConfirmListener() {
                                    @Override
                                    public void onConfirm(boolean isWifiConfirmClick) {

                                        if (isWifiConfirmClick) {
                                            downloadAudio(recordInfo);
                                        }
                                    }
                                });
                    }

                }
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.share_timerPause).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimerPause();
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_caidan_tingdan");
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.share_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_caidan_del");
                // Deletion needs a confirmation, and deleteRecord still refuses files that are
                // transcribing, uploading or queued.
                showConfirmDialog("", getString(R.string.delete_record_message),
                        getString(R.string.delete_record_confirm),
                        getString(R.string.cancel), new ConfirmListener() {
                            @Override
                            public void onConfirm(boolean isWifiConfirmClick) {
                                if (isWifiConfirmClick) {
                                    deleteRecord();
                                }
                            }
                        });
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * 显示定时暂停弹窗
     */
    public final void showTimerPause() {
        // One popup per page, reused on later opens.
        if (listenPopup == null) {
            listenPopup = new RecordListenPopup(this, rootLayout);
        }
        listenPopup.showRecord(recordInfo);
    }


    /**
     * 请求获取分享地址
     */
    public final void requestShareLink() {
        RequestUtils.getInstance()
                .getShareLink(UserManager.Companion.getInstance().getUserName(), userId, fileId, new RequestUtils.ResponseListener() {

                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {

                        // The link is copied on the main thread through the handler.
                        sendHandlerMessage(MSG_TYPE_COPY_TEXT, result);
                    }
                });
    }

    /**
     * 拼接文件文本准备分享
     */
    public final String getFullText() {
        // Rows are joined with no separator; with no transcript the result is empty and
        // copyToClipboard then does nothing.
        if (textBean == null || textBean.getAsrResultBean() == null) {
            return "";
        }
        StringBuilder fullText = new StringBuilder();
        List<AudioTextBean.AsrResultBean> asrResultBeanList = textBean.getAsrResultBean();
        for (int i = 0; i < asrResultBeanList.size(); i++) {
            String text = asrResultBeanList.get(i)
                    .getText();
            fullText.append(text);
        }
        return fullText.toString();
    }

    /**
     * 用于录音swich的自定义view的颜色初始化
     */
    public final void initSlideButton(SlideButton slideButton) {
        // Same five colors for the switches in the more menu.
        slideButton.setColors(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.switch_on_color),
                androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.speaker_name_text),
                androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.switch_thumb_color),
                androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.surface_white),
                androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.surface_white));
    }

    /**
     * 添加标记项
     */
    public final void addMarkItems(List<MarkEntity> marksList, LinearLayout mmarkList, ImmersiveDialog markDialog,
            TextView exportTxt) {
        // A fresh checkbox list replaces the previous dialog's list, matching the rows added
        // below.
        checkBoxList = new ArrayList<>();
        mmarkList.removeAllViews();
        for (int i = 0; i < marksList.size(); i++) {
            MarkEntity markItem = marksList.get(i);
            @SuppressLint("InflateParams") View markItemView = LayoutInflater.from(this)
                    .inflate(R.layout.item_mark, null, false);
            RelativeLayout mark = (RelativeLayout) markItemView.findViewById(R.id.item_root_simple);
            CheckBox checkBox = (CheckBox) markItemView.findViewById(R.id.checkbox);
            TextView timeStampView = (TextView) markItemView.findViewById(R.id.tv_time);
            TextView textView = (TextView) markItemView.findViewById(R.id.tvKey);
            // Mark timestamps are milliseconds shown in whole seconds: 95,300 becomes
            // getStrSFM(95).
            timeStampView.setText(TimeConversionUtil.getStrSFM(markItem.getTimeStamp() / 1000));
            textView.setText(markItem.getText());
            checkBoxList.add(checkBox);
            mark.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // checkMode false is selection mode: the tap toggles the box and
                            // recolors the export label.
                            if (!checkMode) {
                                checkBox.setChecked(!checkBox.isChecked());
                                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_biaoji_choosepart");
                                // 已选中项的数量
                                int selectedCount = 0;
                                // The color is set on each pass; after the last pass (index 0) it
                                // reflects the full count, the disabled color for none and the
                                // action color otherwise.
                                for (int i = checkBoxList.size() - 1; i >= 0; i--) {
                                    boolean isChecked = checkBoxList.get(i)
                                            .isChecked();
                                    if (isChecked) {
                                        selectedCount++;
                                    }
                                    if (selectedCount == 0) {
                                        exportTxt.setTextColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.text_disabled));
                                    } else {
                                        exportTxt.setTextColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.text_action));
                                    }
                                }
                            } else {
                                // In jump mode the dialog closes and playback moves to the mark
                                // through the handler.
                                markDialog.dismiss();
                                sendHandlerMessage(MSG_TYPE_TIP_CHANGE_POSITION, markItem.getTimeStamp());
                            }
                        }
                    });
            mmarkList.addView(markItemView);
        }
    }

    /**
     * 设置指定视图的可见性
     *
     * @param views     视图列表
     * @param isVisible 是否可见
     */
    public final void setViewsVisible(List<TextView> views, boolean isVisible) {
        // Works on the lists as they stand; rows bound later get their visibility from the bind
        // code.
        for (int i = 0; i < views.size(); i++) {
            TextView view = views.get(i);
            view.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 显示批注列表的dialog
     */
    public void showMarkDialog() {
        // Each opening starts in jump mode.
        checkMode = true;
        marksList = marksBean.getMarks();
        // 按时间戳排序
        Collections.sort(marksList);
        final View contentView = View.inflate(this, R.layout.dialog_marks, null);
        final ImmersiveDialog markDialog = new ImmersiveDialog(this, R.style.PanelDialog, contentView);
        markDialog.setCancelable(true);
        markDialog.setContentView(contentView);
        Window window = markDialog.getWindow();
        // 设置展示在右侧
        window.setGravity(Gravity.RIGHT);
        window.setWindowAnimations(R.style.RightSlideAnimation); // 添加动画
        // The panel slides in from the right at full height and 7/10 of the display width; 1080 px
        // gives 756.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        //宽度为屏幕宽度的十分之七
        int width = (int) (manager.getDefaultDisplay()
                .getWidth() / 10.0 * 7.0);

        //设置Dialog的宽高
        window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
        // Shown before the lookups below, which search the dialog's inflated views.
        markDialog.show();
        TextView title = (TextView) markDialog.findViewById(R.id.tvMarkCount);
        TextView marks = (TextView) markDialog.findViewById(R.id.tab2);
        LinearLayout mmarkList = (LinearLayout) markDialog.findViewById(R.id.markList);
        TextView deleteTxt = (TextView) markDialog.findViewById(R.id.delete_txt);
        TextView exportWord = (TextView) markDialog.findViewById(R.id.exportWord);
        TextView exportTxt = (TextView) markDialog.findViewById(R.id.exportTxt);
        // With no marks the title keeps its layout text.
        if (!marksList.isEmpty()) {
            title.setText(getString(R.string.marks_title) + "（" + marksList.size() + ")");
        }
        marks.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_biaoji_edit");
                for (int i = 0; i < checkBoxList.size(); i++) {
                    // checkMode true means entering selection: boxes appear, the text-export label
                    // shows and the other two actions hide; pressing again reverses this.
                    if (checkMode) {
                        checkBoxList.get(i)
                                .setVisibility(View.VISIBLE);
                    } else {
                        checkBoxList.get(i)
                                .setVisibility(GONE);
                    }
                }
                if (checkMode) {
                    deleteTxt.setVisibility(GONE);
                    exportWord.setVisibility(GONE);
                    exportTxt.setVisibility(View.VISIBLE);
                    marks.setText(R.string.marks_select_done);
                    checkMode = false;
                } else {
                    deleteTxt.setVisibility(View.VISIBLE);
                    exportWord.setVisibility(View.VISIBLE);
                    exportTxt.setVisibility(GONE);
                    marks.setText(R.string.marks_select);
                    checkMode = true;
                }
            }
        });
        // The selection-mode action is handled by DeleteClickListener, which receives the dialog's
        // views and the mark container.
        exportTxt.setOnClickListener(new DeleteClickListener(this, deleteTxt, exportWord,
                exportTxt, marks, mmarkList, markDialog));
        deleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view held in deleteTxt starts a Word export of the marks, and the one in
                // exportWord a text export.
                ExportFileUtils.INSTANCE.exportMarkDocOrTxt(activityContext, getWindow()
                        .getDecorView(), recordInfo, "type_word");
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_biaoji_dcword");

                markDialog.dismiss();
            }
        });
        exportWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportFileUtils.INSTANCE.exportMarkDocOrTxt(activityContext, getWindow()
                        .getDecorView(), recordInfo, "type_txt");
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_biaoji_dctxt");
                markDialog.dismiss();
            }
        });
        // Rows are added after show, once the dialog's views exist.
        addMarkItems(marksList, mmarkList, markDialog, exportTxt);
    }

    /**
     * 在当前播放位置添加批注
     */
    public final void addMarkAtCurrent() {
        LogUtils.d("fText-->" + currentText);
        List<MarkEntity> marks = new ArrayList<>();
        // Uses the player's position when a player exists, otherwise playPosition.
        int curPostion = playPosition;
        if (mediaPlayer != null) {
            curPostion = mediaPlayer.getCurrentPosition();
        }
        boolean newMark = true;
        if (marksBean != null) {
            List<MarkEntity> list = marksBean.getMarks();
            for (int i = 0; i < list.size(); i++) {
                int markPositon = list.get(i)
                        .getTimeStamp();

                // One mark per whole second: at 12,900 ms with a mark at 12,100 ms both give 12,
                // so none is added.
                if ((curPostion / 1000) == (markPositon / 1000)) {
                    newMark = false;
                }
            }
        }
        if (newMark) {
            // The new mark holds fileId, the millisecond position and the last highlighted
            // sentence.
            marks.add(new MarkEntity(fileId, curPostion, currentText));
            requestAddMarks(marks, false);
        }
    }

    /**
     * 批注
     */
    public final void requestAddMarks(List<MarkEntity> marks, final boolean btnClick) {

        // The current time is sent along with the marks.
        final long curTime = System.currentTimeMillis();
        RequestUtils.getInstance()
                .addMarks(marks, btnClick, curTime, new RequestUtils.ResponseListener() {
                            @Override
                            public void getError(int errorCode, String errorMessage) {
                                sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.add_mark_failed));
                            }

                            @Override
                            public void getResult(String result) {
                                // On success the full list is refetched, which replaces marksBean
                                // and updates the scale.
                                requestMarks();

                            }
                        }

                );
    }

    /**
     * 删除批注
     */
    public final void requestDeleteMarks(List<String> markIds) {
        long curTime = System.currentTimeMillis();
        RequestUtils.getInstance()
                .deleteMarks(markIds, fileId, String.valueOf(curTime), new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {
                        // Only the reply "1" counts as success.
                        if (result.equals("1")) {
                            requestMarks();
                        } else {
                            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.delete_mark_failed));
                        }
                    }
                });
    }

    /**
     * 切换语速的dialog
     */
    public void showSpeedDialog() {
        // Bottom sheet 2/9 of the display height, e.g. 520 px on a 2340 px display, holding a
        // slider and six speed labels.
        final Dialog dialog = new Dialog(this, R.style.PanelDialog);
        View contentView = View.inflate(this, R.layout.dialog_play_speed, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        //设置窗口的位置
        window.setGravity(Gravity.BOTTOM);
        //设定窗口弹出和消失的动画
        window.setWindowAnimations(R.style.BottomSlideAnimation);
        //得到窗口的高度
        int height2 = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getHeight();
        //设置dialog的宽度靠近屏幕
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height2 / 9.0 * 2.0));

        final SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.colorSeekBar1);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw value is kept while dragging; snapping happens on release.
                speedProgress = progress;
                LogUtils.d("onProgressChanged--");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                LogUtils.d("onStartTrackingTouch---");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int selectedIndex = 0;
                int y = 0;

                // Band index is progress*6/100, with 100 mapped to 5 because it would otherwise
                // give 6; a release at 60 gives index 3, i.e. 1.25x.
                if (speedProgress == 100) {
                    y = 5;
                } else {
                    y = speedProgress * 6 / 100;
                }
                selectedIndex = y;
                // Snaps to the band center (2i+1)*100/12; index 3 gives 58.
                int selected = (selectedIndex * 2 + 1) * 100 / 12;
                // A release in the same band as before snaps the slider back and keeps the speed.
                if (selected == lastSpeedProgress) {
                    seekBar.setProgress(lastSpeedProgress);
                    speedProgress = lastSpeedProgress;
                } else {
                    speedProgress = selected;
                    lastSpeedProgress = selected;
                    seekBar.setProgress(selected);
                    setPlaybackSpeed(speedRate[selectedIndex]);
                    speedStr = speedList[selectedIndex];
                    speedButton.setImageDrawable(
                            androidx.core.content.ContextCompat.getDrawable(getBaseContext(), speedIcon[selectedIndex]));
                    // Guarded because speedOptionViews is assigned below, after this listener is
                    // set.
                    if (selectedIndex < speedOptionViews.length) {
                        selectSpeedView(speedOptionViews[selectedIndex]);
                    }
                }
            }
        });
        // Built before bindSpeedOption, which reads it by index; its order matches speedList.
        speedOptionViews = new TextView[]{
                contentView.findViewById(R.id.twospeed),
                contentView.findViewById(R.id.onezerospeed),
                contentView.findViewById(R.id.normalspeed),
                contentView.findViewById(R.id.onetwozerospeed),
                contentView.findViewById(R.id.onefivezerospeed),
                contentView.findViewById(R.id.threezerospeed), };
        bindSpeedOption(seekBar, 0);
        bindSpeedOption(seekBar, 1);
        bindSpeedOption(seekBar, 2);
        bindSpeedOption(seekBar, 3);
        bindSpeedOption(seekBar, 4);
        bindSpeedOption(seekBar, 5);
        dialog.show();
    }

    /**
     * 语速选项视图数组
     */
    public TextView[] speedOptionViews;

    /**
     * 当前选中的语速TextView
     */
    public TextView currentSpeedView;

    /**
     * 选中语速视图
     */
    public final void selectSpeedView(TextView speedView) {
        // The previous selection goes back to 15 sp and the normal color; the new one becomes 18
        // sp in the accent color.
        if (currentSpeedView != speedView && currentSpeedView != null) {
            currentSpeedView.setTextColor(getResources().getColor(R.color.speed_option_text));
            currentSpeedView.setTextSize(15);
        }
        currentSpeedView = speedView;
        speedView.setTextColor(getResources().getColor(R.color.text_accent));
        currentSpeedView.setTextSize(18);
    }

    /**
     * 显示消息确认对话框
     */
    public final void showConfirmDialog(String description, String confirmMsg, String confirm, String cancel,
            ConfirmListener listener) {
        // Parameter mapping: confirm is the positive text, cancel goes to the title text,
        // description to the description and confirmMsg to the secondary text; clicks go through
        // handleConfirmClick.
        ConfirmDialog.createWithCancelButton(this)
                .setPositiveText(confirm)
                .setTitleText(cancel)
                .setDescriptionText(description)
                .setSecondaryText(confirmMsg)
                .setCancelableFlags(false)
                .setPrimaryListeners(
                        (dialog, which) -> handleConfirmClick(listener, dialog, which)
                );
    }

    /**
     * 处理点击事件
     */
    public static void handleConfirmClick(ConfirmListener listener, Dialog dialog, int which) {
        // Dismisses first, then reports the confirm button as true and the cancel button as false;
        // other ids only dismiss.
        dialog.dismiss();
        if (which == R.id.btn_confirm) {
            listener.onConfirm(true);
        } else if (which == R.id.btn_cancel) {
            listener.onConfirm(false);
        }
    }

    /**
     * 显示网络提示对话框
     */
    public final void showNetworkTipDialog(ConfirmListener listener) {
        Dialog dialog = new Dialog(this, R.style.PanelDialog);
        dialog.setContentView(View.inflate(this, R.layout.dialog_network_tip, null));
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Fixed width of 800 pixels.
        window.setLayout(800, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        dialog.findViewById(R.id.logout_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(true);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.logout_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除云端文件
     */
    public final void deleteRecord() {
        // Refused while transcribing (fileStatus 1), uploading (uploadState 1) or queued
        // (fileStatus 3), checked in that order.
        if (recordInfo.fileStatus == 1) {
            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.cant_delete_transcribing));
            return;
        }
        if (recordInfo.uploadState == 1) {
            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.cant_delete_uploading));
            return;
        }
        if (recordInfo.fileStatus == 3) {
            sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.cant_delete_queued));
            return;
        }
        // A record never uploaded is removed through the delete message alone; otherwise the
        // server must answer status_code 1 first.
        if (!recordInfo.isLoad2Net) {
            LogUtils.d("开始删除1");
            sendHandlerMessage(MSG_TYPE_DELETE_FILE, true);
            return;
        } else {
            LogUtils.d("开始删除2");
            RM.getInstance()
                    .create(AudioApi.class)
                    .deleteRecords(String.valueOf(recordInfo.fileId))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new NetObserver<NetData<String>>() {
                        @Override
                        public void onNext(NetData<String> data) {
                            if (data.status_code == 1) {
                                sendHandlerMessage(MSG_TYPE_DELETE_FILE, true);
                            } else {
                                sendHandlerMessage(MSG_TYPE_ERROR, activityContext.getString(R.string.network_error_try_later));
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            sendHandlerMessage(MSG_TYPE_ERROR, activityContext.getString(R.string.network_error_try_later));
                        }
                    });
        }
    }

    /**
     * 获取录音详情
     */
    public final void requestRecord() {
        RequestUtils.getInstance()
                .getRecordById(fileId, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {
                        LogUtils.i("getRecordById-->" + result);
                        Gson gson = new Gson();
                        // Gson fills the bean, and textLength takes the server word count.
                        recordBean = gson.fromJson(result, RecordBean.class);
                        textLength = recordBean.getWordCount();
                        sendHandlerMessage(MSG_TYPE_UPDATE_RECORD_INFO, true);
                    }
                });
    }

    /**
     * 开始播放进度监听任务
     */
    public final void startProgressTimer() {
        progressTimer = new Timer();
        // The TimerTask runs on the Timer's thread and only posts a message, leaving the player
        // read and view updates to the handler; ticks start at once and repeat each second while
        // playing and not paused.
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mediaPlayer != null && isPlaying && !isPause) {
                    sendHandlerMessage(MSG_TYPE_UPDATE_TIMESTAMP, true);
                }
            }
        }, 0, 1000);
    }

    /**
     * 停止并释放播放器
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException in states where stopping is not allowed;
                // release in finally frees the player either way and the null marks it gone.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * 点击放大镜
     */
    public final void showSearchBar() {
        // Hides the back button and bottom bar while the search field shows; hideSearchBar
        // restores them.
        backButton.setVisibility(GONE);
        normalBarLayout.setVisibility(GONE);
        searchBarView.setVisibility(VISIBLE);
        // A new listener replaces the old one each time the bar opens.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchValue = searchEditText.getText()
                        .toString();
                if (StringUtils.isNotEmpty(searchValue)) {
                    LogUtils.d(searchValue);
                }
            }
        });
    }

    /**
     * 取消搜索
     */
    public final void hideSearchBar() {
        backButton.setVisibility(VISIBLE);
        normalBarLayout.setVisibility(View.VISIBLE);
        searchBarView.setVisibility(GONE);
    }

    /**
     * 请求录音文本
     */
    public final void requestAudioText() {
        LogUtils.i("getAudioTextDetail() --> " + 2786);
        // Fetches the full transcript; parseAudioText posts the updates and the bean is then
        // cached with a new updateTime.
        RequestUtils.getInstance()
                .getAudioTextBySse(fileId, userId, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                        sendHandlerMessage(MSG_TYPE_ERROR, errorMessage);
                    }

                    @Override
                    public void getResult(String result) {
                        LogUtils.i("result-->" + result);
                        parseAudioText(result);
                        saveAudioText();
                    }
                });
    }

    /**
     * 请求音频播放信息
     */
    public final void requestPlayInfo() {
        RequestUtils.getInstance()
                .getAudioPlayInfo(fileId, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {
                        LogUtils.d("getAudioPlayInfo -->" + result);
                        Gson gson = new Gson();
                        // Play starts as soon as the URL is known.
                        playInfo = gson.fromJson(result, AudioPlayInfoBean.class);
                        sendHandlerMessage(MSG_TYPE_START_PLAY, true);
                    }
                });
    }

    /**
     * 更新进度条位置
     */
    public final void setScaleProgress(int pos) {
        // Skipped during a drag so the finger position wins.
        if (isScroll) {
            progressScaleView.setCurrentPosition(pos);
        }
    }

    /**
     * 请求录音文本，只更新关键词与摘要
     */
    public final void requestAudioTextWhenEqual() {
        LogUtils.i("getAudioTextDetailWhenEqual1() --> " + 2786);
        // Keeps the cached rows and copies only keyword status, keywords and abstracts from the
        // fresh response into textBean.
        RequestUtils.getInstance()
                .getAudioTextBySse(fileId, userId, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                        sendHandlerMessage(MSG_TYPE_ERROR, errorMessage);
                    }

                    @Override
                    public void getResult(String result) {
                        LogUtils.i("result-->" + result);
                        Gson gson = new Gson();
                        localTextBean = gson.fromJson(result, AudioTextBean.class);
                        textBean.setKeywordStatus(localTextBean.getKeywordStatus());
                        textBean.setKeywords(localTextBean.getKeywords());
                        textBean.setAbstracts(localTextBean.getAbstracts());
                        sendHandlerMessage(MSG_TYPE_KEYWORDS_ABSTRACTS, true);
                        saveAudioText();
                    }
                });
    }

    /**
     * 保存修改，并刷新界面
     */
    public final void saveTextInfo(boolean isShowNetError, final boolean refresh) {
        // The local save comes first, so edits reach the cache even when recordBean is null and no
        // request is made.
        saveAudioText();
        String fText = StringUtil.handlerText(textBean);
        if (recordBean == null) {
            return;
        }
        // Sends file name, rows, flattened text and speaker name; refresh requests translation
        // again on success, and isShowNetError shows a toast on failure.
        RequestUtils.getInstance()
                .updateTextInfo(fileId, recordBean.getFileName(), textBean.getAsrResultBean(), fText,
                        textBean.getSpk(), new RequestUtils.ResponseListener() {

                            @Override
                            public void getResult(String result) {
                                LogUtils.d("updateTextInfo-->" + result);
                                if (refresh) {
                                    sendHandlerMessage(MSG_TYPE_TEXT_CHANGE_SUCCESS, true);
                                }
                            }

                            @Override
                            public void getError(int errorCode, String errorMessage) {
                                LogUtils.d("updateTextInfo-->" + errorMessage);
                                if (isShowNetError) {
                                    sendHandlerMessage(MSG_TYPE_ERROR, getString(R.string.save_text_failed));
                                }
                            }
                        });
    }

    /**
     * 保存记录到本地
     */
    public final void saveAudioText() {
        long time = System.currentTimeMillis();
        if (textBean != null) {
            // The new updateTime is what loadLocalText later sends to checkAudioUpdateTime.
            textBean.setUpdateTime(time);
            String str = new Gson().toJson(textBean);
            // The whole bean as JSON under fileId replaces the previous cache entry.
            KeyValueStore.getInstance().encode(fileId, str);
            LogUtils.d("save to local --> updatetime -->" + time);
        }
    }

    /**
     * 请求翻译功能是否开启
     */
    public final void checkTranslateFunction2() {
        RequestUtils.getInstance()
                .checkTranslateFunction(userId, new RequestUtils.ResponseListener() {

                    @Override
                    public void getError(int errorCode, String errorMessage) {
                        LogUtils.e("error:" + errorMessage);
                    }

                    @Override
                    public void getResult(String result) {
                        sendHandlerMessage(MSG_TYPE_TRANSLATE_FUNCTION, result);
                    }
                });
    }

    /**
     * 请求获取批注
     */
    public final void requestMarks() {
        RequestUtils.getInstance()
                .getMarksByFileId(fileId, new RequestUtils.ResponseListener() {
                    @Override
                    public void getError(int errorCode, String errorMessage) {
                    }

                    @Override
                    public void getResult(String result) {
                        Gson gson = new Gson();
                        // Replaces marksBean and hands its list to the scale view through the
                        // handler.
                        marksBean = gson.fromJson(result, MarkEntityListBean.class);
                        sendHandlerMessage(MSG_TYPE_UPDATE_MARKS, true);
                    }
                });
    }

    /**
     * 发送消息到主线程处理
     */
    public final void sendHandlerMessage(int what, Object obj) {
        // Message.obtain reuses pooled messages; the method can be called from any thread.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        messageHandler.sendMessage(message);
    }

    /**
     * 拖动进度条结束后跳到对应位置播放
     */
    public final void updateTipPlay() {
        // After a drag release the player seeks to the dragged position and plays, even if it was
        // paused; without a running session only the highlight moves.
        if (isScroll) {
            LogUtils.d("updateTipPlay-->" + playPosition);
            updateHighlight(playPosition);
            if (mediaPlayer != null && isPlaying) {
                mediaPlayer.seekTo(playPosition, MediaPlayer.SEEK_CLOSEST);
                startPlayback();
            }
        }
    }

    /**
     * 更新按钮状态，并高亮当前播放位置对应的句子
     */
    public final void updateHighlight(int playPostion) {
        // The forward icon is enabled before the end (timeLen seconds × 1000) and the backward
        // icon disabled only at exactly 0.
        if (recordBean != null && playPostion < recordBean.getTimeLen() * 1000) {
            forward5sButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_forward_5s));
        } else {
            forward5sButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_forward_5s_disabled));
        }
        if (playPostion == 0) {
            backward5sButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_backward_5s_disabled));
            forward5sButton.setImageDrawable(
                    androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_forward_5s));
        } else {
            backward5sButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_backward_5s));
        }
        // Exceptions from row lists shorter than the data are caught and logged here.
        try {
            if (textBean != null) {
                List<AudioTextBean.AsrResultBean> data = textBean.getAsrResultBean();
                int focusPosition = 0;
                // Each row is checked: the one whose section window [begin, end) holds the
                // position is highlighted, and the others have the highlight removed.
                for (int i = 0; i < data.size(); i++) {
                    AudioTextBean.AsrResultBean asrData = data.get(i);
                    if (playPostion >= asrData.getSectionBgTime() && playPostion < asrData.getSectionEdTime()) {
                        currentTextView = asrEditTextViews.get(i);
                        // setText resets the selection, so the cursor is read before and restored
                        // after.
                        int lastPositon = currentTextView.getSelectionStart();
                        spannableStringBuilder = spannableStringBuilderList.get(i);
                        List<AudioTextBean.Data> childData = asrData.getData();
                        int start = 0;
                        // Finds the sentence containing the position, summing earlier sentence
                        // lengths for its offset: sentences of 7 and 6 chars with the position in
                        // the second give [7, 13).
                        for (int j = 0; j < childData.size(); j++) {
                            AudioTextBean.Data childItemData = childData.get(j);
                            String text = childItemData.getText();
                            if (playPostion >= childItemData.getSentenceBgTime() && playPostion < childItemData.getSentenceEdTime()) {
                                // Both ends are clamped to the row text length so a row shortened
                                // by editing does not throw.
                                int givePosition = Math.min(start, asrData.getText().length());
                                currentText = text;
                                int end = Math.min(text.length() + givePosition, asrData.getText().length());
                                spannableStringBuilder.setSpan(highlightSpan, givePosition, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                currentTextView.setText(spannableStringBuilder);
                                // In browse mode the focus message and slide tracking fire only
                                // when the highlighted row changes; focusPosition is 0 when sent.
                                if (editMode == 1001 && lastHighlightIndex != i) {
                                    sendHandlerMessage(MSG_TYPE_FOCUS_POSITION, focusPosition);
                                    focusPosition = -1;
                                    lastHighlightIndex = i;
                                    CbasTracker.instance.trackSlide("voiceclub_idyun_wengao_zhengwen_hd");
                                }

                                if (lastPositon > 0) {
                                    if (currentTextView != null) {
                                        currentTextView.setSelection(lastPositon);
                                    }
                                }
                            } else {
                                start += text.length();
                            }
                        }
                    } else {
                        // Removing a span that is not attached does nothing, so rows without the
                        // highlight are just given their text again.
                        spannableStringBuilderList.get(i)
                                .removeSpan(highlightSpan);
                        spannableStringBuilderList.get(i)
                                .removeSpan(fontColorSpan);
                        currentTextView = asrEditTextViews.get(i);
                        currentTextView.setText(spannableStringBuilderList.get(i));
                        int end2 = currentTextView.getSelectionStart();

                        if (end2 > 0) {
                            try {
                                currentTextView.setSelection(end2);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换翻译
     */
    public void showTranslateDialog() {
        // The current translation type goes to the dialog, and choosing one starts translation for
        // that type.
        AudioTextBean bean = textBean;
        String lang = null;
        if (bean != null) {
            lang = bean.getTranslateTypeId();
        }
        TranslationDialog translationDialog =
                new TranslationDialog(fileId, lang,
                        new kotlin.jvm.functions.Function1<TranslationBean, kotlin.Unit>() {
                            @Override
                            public kotlin.Unit invoke(TranslationBean translation) {
                                showTranslateStatus(translation.getTranslate_type_id(), false);
                                return null;
                            }
                        });
        translationDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * 显示翻译状态
     *
     * @param typeId typeId
     */
    public final void showTranslateStatus(String typeId, boolean isTranslateSuccess) {
        translateLinkView.setVisibility(GONE);
        // An empty type only hides the link; nothing is requested.
        if (TextUtils.isEmpty(typeId)) {
            return;
        }
        translateStatusTextView.setVisibility(VISIBLE);
        // The success flag only picks the status wording.
        if (isTranslateSuccess) {
            translateStatusTextView.setText(getString(R.string.translation_updating));
        } else {
            translateStatusTextView.setText(getString(R.string.translation_in_progress));
        }
        requestTranslate(typeId);
    }


    /**
     * 检查wifi是否可用
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifi = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks the active network only; with none active the result is false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // 判断是否有 Wi-Fi 连接
        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        }
        return isWifi;
    }


    /**
     * 请求开始翻译
     */
    public final void requestTranslate(String typeId) {
        RM.getInstance()
                .create(TranslationApi.class)
                .startTranslate(userId, fileId, typeId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Object>>() {
                    @Override
                    public void onNext(NetData<Object> data) {
                        LogUtils.d("sendTranslate result-->" + data);
                        // An accepted start polls the status after 3 s; a refusal or error shows a
                        // toast.
                        if (data.status_code == 1) {
                            scheduleSyncDelay();
                        } else {
                            IdeaToast.makeToast(AudioDetailActivity.this, getString(R.string.translation_start_failed))
                                    .show();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        IdeaToast.makeToast(AudioDetailActivity.this, getString(R.string.translation_start_failed))
                                .show();
                    }
                });

    }

    /**
     * Inner, non-static adapter: binding writes row views into the activity's lists and posts to
     * its handler, and edits write straight into textBean.
     */
    public class AsrResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Single view type, returned for each row.
         */
        public int viewType = 0;
        public boolean isLoading = false;
        /**
         * Passed to getHighlightedText on each bind; empty by default.
         */
        public String searchKey = "";
        public List<AudioTextBean.AsrResultBean> data;
        public Context context;

        /**
         * Holds a row's speaker label, timestamp, editable text and translation line.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSpeaker;
            public TextView tvTime;
            public MyEditText tvText;
            public TextView translateTextView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                tvSpeaker = itemView.findViewById(R.id.tvSpeaker);
                tvTime = itemView.findViewById(R.id.tvTime);
                tvText = itemView.findViewById(R.id.tvKey);
                translateTextView = itemView.findViewById(R.id.lyTranslationSimple);
            }
        }

        public AsrResultAdapter(List<AudioTextBean.AsrResultBean> data, Context context) {
            this.data = data;
            this.context = context;
        }

        public void setData(List<AudioTextBean.AsrResultBean> dataList) {
            // The lists are appended during binds, so they restart empty before the notify
            // triggers new binds; a null list keeps the previous data.
            speakerViewList = new ArrayList<>();
            timeViewList = new ArrayList<>();
            translationViewList = new ArrayList<>();
            asrEditTextViews = new ArrayList<>();
            spannableStringBuilderList = new ArrayList<>();
            if (dataList != null) {
                data = new ArrayList<>();
                data.addAll(dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return this.viewType;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
            // Nothing is bound when there is no data.
            if (data == null || data.isEmpty()) {
                return;
            }
            final AudioTextBean.AsrResultBean asrResultBean = data.get(pos);
            String translation = asrResultBean.getTranslateText();
            // The translation line follows the bean's flag.
            if (textBean != null && textBean.getShowTranslationText() == 1) {
                ((ItemViewHolder) holder).translateTextView.setVisibility(VISIBLE);
            } else {
                ((ItemViewHolder) holder).translateTextView.setVisibility(GONE);
            }
            ((ItemViewHolder) holder).translateTextView.setText(translation);
            translationViewList.add(((ItemViewHolder) holder).translateTextView);
            ((ItemViewHolder) holder).tvSpeaker.setText(asrResultBean.getSpkName());
            ((ItemViewHolder) holder).tvSpeaker.setTextColor(
                    androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.speaker_name_text));
            ((ItemViewHolder) holder).tvSpeaker.setTextSize(theme1[fontSizeProgress]);

            ((ItemViewHolder) holder).tvSpeaker.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_zhengwen_spkset");
                            // Posts the adapter position captured at bind time.
                            sendHandlerMessage(MSG_TYPE_SHOW_SPEAKER_DIALOG, pos);
                        }
                    });

            speakerViewList.add(((ItemViewHolder) holder).tvSpeaker);
            if (separation == 0) {
                ((ItemViewHolder) holder).tvSpeaker.setVisibility(GONE);
            }
            ((ItemViewHolder) holder).tvTime.setTextIsSelectable(true);
            ((ItemViewHolder) holder).tvTime.setText(TimeConversionUtil.getStrFM(asrResultBean.getSectionBgTime() / 1000));
            ((ItemViewHolder) holder).tvTime.setTextColor(
                    androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.transcript_time_text));
            ((ItemViewHolder) holder).tvTime.setTextSize(theme1[fontSizeProgress]);
            // Time labels follow isSwitchShowTime, while speaker labels above follow separation.
            if (isSwitchShowTime) {
                ((ItemViewHolder) holder).tvTime.setVisibility(VISIBLE);
            } else {
                ((ItemViewHolder) holder).tvTime.setVisibility(GONE);
            }
            timeViewList.add(((ItemViewHolder) holder).tvTime);
            ((ItemViewHolder) holder).tvText.setBackground(null);
            // Search highlighting is applied first; setMySpans below replaces the text with its
            // span builder.
            SpannableString spannableString = asrResultBean.getHighlightedText(this.searchKey);
            ((ItemViewHolder) holder).tvText.setText(spannableString);
            ((ItemViewHolder) holder).tvText.setFocusable(false);
            // 复用的视图先移除旧的文本监听
            MyEditText textView = ((ItemViewHolder) holder).tvText;
            // A recycled holder still carries the watcher of the row it showed before; removing it
            // keeps edits from being written into that other row's bean.
            if (textView.getTag() instanceof TextWatcher) {
                textView.removeTextChangedListener((TextWatcher) textView.getTag());
                textView.clearFocus();
            }
            // Spans are set before the new watcher is added, so this setText is not seen as an
            // edit.
            setMySpans(((ItemViewHolder) holder).tvText, pos, asrResultBean);
            asrEditTextViews.add(((ItemViewHolder) holder).tvText);
            ((ItemViewHolder) holder).tvText.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 处理触摸事件
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        try {
                            // The offset under the lifted finger is kept for the span click's
                            // focus runnable, which uses it as the cursor position.
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            lastTouchOffset = ((ItemViewHolder) holder).tvText.getOffsetForPosition(x, y);
                            int click_offset = ((ItemViewHolder) holder).tvText.getOffsetForPosition(x, y);
                            LogUtils.d("offset---->" + String.valueOf(click_offset));
                            if (((ItemViewHolder) holder).tvText != null) {
                                ((ItemViewHolder) holder).tvText.setSelection(click_offset);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // Returning false lets the touch continue to the edit text and its spans.
                    return false;
                }
            });

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Saves this row's cursor before the change.
                    postions[pos] = ((ItemViewHolder) holder).tvText.getSelectionStart();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String editableStr = editable.toString();
                    // Text equal to the bean's means no change; after a successful update below,
                    // the text re-set inside setMySpans equals the bean's and stops here.
                    if (!editableStr.equals(asrResultBean.getText())) {
                        // While audio plays unpaused, the change is not written to the bean.
                        if (isPlaying && !isPause) return;
                        try {
                            // The piece's new text is [clickOffset, clickEnd) and the paragraph's
                            // [clickAsrIndex, clickStart), both already shifted by onTextChanged:
                            // paragraph [0,10), piece [4,8) and 2 chars typed in the piece give
                            // piece [4,10) and paragraph [0,12).
                            String oldStr = editableStr.substring(clickOffset, clickEnd);
                            String fText = editableStr.substring(clickAsrIndex, clickStart);

                            // Writes the whole row text, then the piece and paragraph inside the
                            // nested lists, then the row and full text back into textBean.
                            asrResultBean.setText(editableStr);
                            List<AudioTextBean.Data> autoParagraphDataList = asrResultBean.getData();
                            AudioTextBean.Data autoParagraphData = autoParagraphDataList.get(clickParagraph);
                            List<AudioTextBean.TimeStampData> timeStampDataArrayList = autoParagraphData.getData();
                            AudioTextBean.TimeStampData timeStampData = timeStampDataArrayList.get(clickIndex);

                            timeStampData.setText(oldStr);
                            timeStampDataArrayList.set(clickIndex, timeStampData);
                            autoParagraphData.setData(timeStampDataArrayList);
                            autoParagraphData.setText(fText);
                            autoParagraphDataList.set(clickParagraph, autoParagraphData);
                            asrResultBean.setData(autoParagraphDataList);
                            List<AudioTextBean.AsrResultBean> asrResultBeanList = textBean.getAsrResultBean();
                            asrResultBeanList.set(pos, asrResultBean);
                            textBean.setAsrResultBean(asrResultBeanList);
                            textBean.setText(editableStr);
                            ((ItemViewHolder) holder).tvText.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CbasTracker.instance.trackClick("voiceclub_idyun_wengao_wbbjk_srk");

                                    // The cache write runs 500 ms later on the view's handler.
                                    saveAudioText();
                                }
                            }, 500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Re-applies spans to the new text and restores the shifted cursor.
                        setMySpans(((ItemViewHolder) holder).tvText, pos, asrResultBean);
                        if (((ItemViewHolder) holder).tvText != null) {
                            ((ItemViewHolder) holder).tvText.setSelection(postions[pos]);
                        }
                    }

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Length change of this edit: replacing 1 char with 4 gives +3, moving both
                    // ends and the cursor forward by 3, the cursor clamped to the text length;
                    // deletions move back, floored at 0.
                    int diff = count - before;
                    clickStart += diff;
                    clickEnd += diff;
                    if (diff > 0) {
                        // 增加了字符，调整光标位置
                        postions[pos] = Math.min(postions[pos] + diff, s.length());
                    } else if (diff < 0) {
                        // 删除了字符，调整光标位置
                        postions[pos] = Math.max(postions[pos] + diff, 0);
                    }

                }
            };
            ((ItemViewHolder) holder).tvText.addTextChangedListener(textWatcher);
            ((ItemViewHolder) holder).tvText.setTag(textWatcher);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout.
            LayoutInflater inflater = LayoutInflater.from(context);
            View contactView = inflater.inflate(R.layout.item_asr_result, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(contactView);
            return itemViewHolder;
        }
    }

    /**
     * 为段落文本设置可点击的时间戳片段，并统计总字数
     */
    public final synchronized void setMySpans(MyEditText fTextView, int pos, AudioTextBean.AsrResultBean asrResultBean) {
        // Synchronized on the activity; it rebuilds one row's spans and recounts the whole
        // transcript.
        List<AudioTextBean.Data> autoParagraphDatas = asrResultBean.getData();
        int selectionStart = fTextView.getSelectionStart();
        // 计算文本字数
        if (textBean != null && textBean.getAsrResultBean() != null) {
            // The count is the character total of the rows, shown with the suffix.
            StringBuilder allAsrStr = new StringBuilder();
            List<AudioTextBean.AsrResultBean> list = textBean.getAsrResultBean();
            for (int i = 0; i < list.size(); i++) {
                AudioTextBean.AsrResultBean data = list.get(i);
                String itemText = data.getText();
                allAsrStr.append(itemText);
            }
            textLength = allAsrStr.toString()
                    .length();
            wordCountView.setText(textLength + getString(R.string.word_count_suffix));
        }
        String asrText = asrResultBean.getText();
        int asrLength = asrText.length();
        int asrIndex = 0;
        // Offsets lay paragraphs end to end and, inside each, pieces end to end: paragraphs of 9
        // and 4 chars start at 0 and 9, and pieces of 3 and 1 char in the second cover [9,12) and
        // [12,13).
        SpannableStringBuilder builder = new SpannableStringBuilder(asrText);
        //遍历所有自然段
        for (int i = 0; i < autoParagraphDatas.size(); i++) {
            String parText = autoParagraphDatas.get(i)
                    .getText();
            final int bgTime = autoParagraphDatas.get(i)
                    .getSentenceBgTime();
            int parLength = parText.length();
            int paStart = asrIndex;
            // Clamped so a shortened row does not give ranges past its end.
            int paEnd = Math.min(asrLength, paStart + parLength);
            List<AudioTextBean.TimeStampData> data = autoParagraphDatas.get(i)
                    .getData();
            int dataIndex = asrIndex;
            //遍历自然段的所有时间戳片段
            for (int j = 0; j < data.size(); j++) {
                String tsText = data.get(j)
                        .getText();
                int tsLength = tsText.length();
                int tsStart = data.get(j)
                        .getBg();
                int start = dataIndex;
                int end = Math.min(asrResultBean.getText()
                        .length(), start + tsText.length());
                int finalJ = j;
                int finalPaStart = paStart;
                int finalI = i;
                final int finalDataIndex = dataIndex;
                final int finalEnd = end;
                // Clicking a piece makes it the edit target, moves playback there and highlights
                // it.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LogUtils.e("ClickableSpan onClick start");
                        CbasTracker.instance.trackClick("voiceclub_idyun_wengao_zhengwen_djzw");
                        try {
                            if (currentTextView.hasFocus()) {
                                LogUtils.e("ClickableSpan onClick fTextView.clearFocus()");
                                currentTextView.clearFocus();
                            }
                            // Sets the same fields as the selection check below, so a click
                            // chooses the edit target even without a cursor in the piece.
                            clickAsrIndex = finalPaStart;
                            clickStart = paEnd;
                            clickParagraph = finalI;
                            clickOffset = finalDataIndex;
                            clickEnd = finalEnd;
                            clickIndex = finalJ;
                            // The scale goes to the piece's begin time, while the player seeks to
                            // the paragraph's begin time.
                            playPosition = tsStart;
                            setScaleProgress(playPosition);
                            if (mediaPlayer != null && isPlaying) {
                                mediaPlayer.seekTo(bgTime, MediaPlayer.SEEK_CLOSEST);
                                // Playback keeps its paused state, and in edit mode a click pauses
                                // it.
                                if (isPause || editMode == 1003) {
                                    pausePlayback();
                                } else {
                                    startPlayback();
                                }
                            }
                            // The previous row's builder loses the highlight before this row gets
                            // it.
                            if (fTextView != currentTextView && currentTextView != null) {
                                spannableStringBuilder.removeSpan(highlightSpan);
                                currentTextView.setText(spannableStringBuilder);
                            }
                            currentTextView = fTextView;
                            int eEnd = Math.min(asrResultBean.getText()
                                    .length(), finalDataIndex + tsText.length());
                            applyBackgroundSpan(builder, highlightSpan, Math.min(finalDataIndex, eEnd),
                                    Math.min(eEnd,
                                            builder.toString()
                                                    .length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableStringBuilder = builder;
                            currentTextView.setText(spannableStringBuilder);
                            currentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                            // Handler on the current (main) thread; posting lets the click finish
                            // before focus and keyboard are requested.
                            Handler handler = new Handler();
                            // 编辑模式下让点击的文本获取焦点并弹出输入法
                            Runnable focusRunnable = () -> {
                                try {
                                    if (fTextView != null && editMode == 1003) {
                                        int offset = lastTouchOffset;
                                        fTextView.requestLayout();
                                        fTextView.setFocusable(true);
                                        if (!fTextView.isFocusableInTouchMode()) {
                                            fTextView.setFocusableInTouchMode(true);
                                        }
                                        fTextView.requestFocus();
                                        showInputMethod(fTextView);
                                        // Cursor goes to the tapped offset, clamped to the text
                                        // length.
                                        fTextView.setSelection(Math.min(offset,
                                                fTextView.getText()
                                                        .toString()
                                                        .length()));
                                        fTextView.setCursorVisible(true);
                                    }
                                } catch (Exception e) {
                                    LogUtils.e("ClickableSpan new Handler().post -> Exception -->  " + e.getMessage());
                                    e.printStackTrace();
                                }
                            };
                            handler.post(focusRunnable);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            LogUtils.e("ClickableSpan Exception -->  " + e.getMessage());
                            e.printStackTrace();
                        }
                        LogUtils.e("ClickableSpan onClick end");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        //设置颜色
                        ds.setColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.transcript_link_text));
                        // Links use the transcript link color with no underline.
                        ds.setUnderlineText(false);

                    }
                };
                // A cursor after the piece's start and up to its end makes it the edit target:
                // cursor 10 in [9,12) sets clickOffset 9 and clickEnd 12.
                if (selectionStart > dataIndex && selectionStart <= dataIndex + tsText.length()) {
                    clickAsrIndex = paStart;
                    clickStart = paEnd;
                    clickParagraph = i;
                    clickOffset = dataIndex;
                    clickEnd = end;
                    clickIndex = j;
                }
                applyClickableSpan(builder, clickableSpan, Math.min(dataIndex, end), end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The next piece starts where this one ends.
                dataIndex += tsText.length();
            }
            asrIndex += parText.length();
        }
        // LinkMovementMethod routes taps to the ClickableSpans.
        fTextView.setMovementMethod(LinkMovementMethod.getInstance());

        spannableStringBuilder = builder;
        currentTextView = fTextView;
        fTextView.setText(builder);
        fTextView.setTextSize(theme1[fontSizeProgress]);
        // The builder is stored at its row; a position past the end appends.
        if (pos >= spannableStringBuilderList.size()) {
            spannableStringBuilderList.add(builder);
        } else {
            spannableStringBuilderList.set(pos, builder);
        }
    }

    /**
     * 取消翻译状态轮询的定时器
     */
    public final void cancelSyncDelay() {
        // Cancels a pending poll before it fires.
        if (syncDisposable != null && !syncDisposable.isDisposed()) {
            syncDisposable.dispose();
        }
    }

    /**
     * 应用背景文本样式
     */
    public final void applyBackgroundSpan(SpannableStringBuilder builder, BackgroundColorSpan span, int start, int end,
            int flags) {
        LogUtils.e("setMySpans 2277");
        // Out-of-range ends are skipped instead of being passed to setSpan, which would throw.
        if (start >= 0 && end >= 0 && end <= builder.toString()
                .length()) {
            builder.setSpan(span, start, end, flags);
        }
    }

    /**
     * 应用可点击文本样式
     */
    public final void applyClickableSpan(SpannableStringBuilder builder, ClickableSpan span, int start,
            int end, int flags) {
        if (start >= 0 && end >= 0 && end <= builder.toString()
                .length()) {
            builder.setSpan(span, start, end, flags);
        }
    }

    /**
     * 复制文本到剪贴板并提示
     */
    public final void copyToClipboard(String text, String toastMessage) {
        // Empty text gives neither a copy nor a toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // "Label" is the clip's description.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
        ToastManager.showDefineToast(getBaseContext(), toastMessage);
    }

    /**
     * 绑定字号选项点击事件
     */
    public final void bindFontSizeButton(RadioButton rb, final int pos) {
        rb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resizes views already bound, while later binds read fontSizeProgress; list
                // access past an end is caught.
                fontSizeProgress = pos;
                try {
                    for (int i = 0; i < asrEditTextViews.size(); i++) {
                        asrEditTextViews.get(i)
                                .setTextSize(theme1[pos]);
                        timeViewList.get(i)
                                .setTextSize(theme1[pos]);
                        speakerViewList.get(i)
                                .setTextSize(theme1[pos]);
                    }

                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定语速选择点击事件
     */
    public final void bindSpeedOption(final SeekBar seekBar, final int pos) {
        TextView textView = speedOptionViews[pos];
        // Marks the option matching speedStr and moves the slider to its band center; index 4
        // gives 9*100/12 = 75.
        if (speedList[pos].equals(speedStr)) {
            selectSpeedView(textView);
            seekBar.setProgress((pos * 2 + 1) * 100 / 12);
        }
        textView.setOnClickListener(view -> onSpeedOptionClick(pos, textView, seekBar, view));
    }

    /**
     * 处理语速选项点击
     */
    private void onSpeedOptionClick(int pos, TextView textView, SeekBar seekBar, View view) {
        // The tap path sets speed, label, tracking, selection, icon and slider.
        setPlaybackSpeed(speedRate[pos]);
        speedStr = speedList[pos];
        logSpeedClick(pos);
        selectSpeedView(textView);
        speedButton.setImageDrawable(
                androidx.core.content.ContextCompat.getDrawable(getBaseContext(), speedIcon[pos]));
        seekBar.setProgress((pos * 2 + 1) * 100 / 12);
    }

    /**
     * 记录语速选项点击埋点
     */
    public final void logSpeedClick(int pos) {
        // Indexes outside 0..5 track an empty tag.
        String tag = "";
        switch (pos) {
            case 0:
                tag = "voiceclub_idyun_wengao_bsbf_05x";
                break;
            case 1:
                tag = "voiceclub_idyun_wengao_bsbf_075x";
                break;
            case 2:
                tag = "voiceclub_idyun_wengao_bsbf_10x";
                break;
            case 3:
                tag = "voiceclub_idyun_wengao_bsbf_125x";
                break;
            case 4:
                tag = "voiceclub_idyun_wengao_bsbf_15x";
                break;
            case 5:
                tag = "voiceclub_idyun_wengao_bsbf_20x";
                break;
            default:
                break;
        }
        CbasTracker.instance.trackClick(tag);
    }

    /**
     * 设置播放速度
     */
    public final void setPlaybackSpeed(float speed) {
        // Stored so a player created later starts at this speed.
        playRate = speed;
        try {
            if (mediaPlayer != null) {
                if (!isPause) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams()
                            .setSpeed(speed));
                } else {
                    // 设置速度会恢复播放，暂停状态下需要重新暂停
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams()
                            .setSpeed(speed));
                    mediaPlayer.pause();
                }

            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }

    }

    /**
     * 解析音频文本内容
     */
    public final void parseAudioText(String result) {
        // The asr result is a compressed string; DeflaterUtils gives a JSON array, and each
        // element becomes an AsrResultBean.
        Gson gson = new Gson();
        textBean = gson.fromJson(result, AudioTextBean.class);
        String asrStr;
        if (textBean != null) {
            separation = textBean.getSeparation();
            asrStr = DeflaterUtils.unzipString(textBean.getAsrResult());
        } else {
            asrStr = "";
        }
        List<AudioTextBean.AsrResultBean> asrResultBeanList = new ArrayList<>();
        // Posted before the rows are parsed; the handler reads textBean when it runs.
        sendHandlerMessage(MSG_TYPE_KEYWORDS_ABSTRACTS, true);
        try {
            JSONArray asrResults = new JSONArray(asrStr);
            for (int i = 0; i < asrResults.length(); i++) {
                asrResultBeanList.add(gson.fromJson(asrResults.getJSONObject(i)
                        .toString(), AudioTextBean.AsrResultBean.class));
            }
            // On a parse failure the rows and the text message are skipped and the error logged.
            textBean.setAsrResultBean(asrResultBeanList);
            sendHandlerMessage(MSG_TYPE_UPDATE_AUDIO_TEXT, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文本显示配置
     */
    public final void uploadShowConfig() {
        // Sends the four display flags as 1 or 0; the result is only logged.
        RM.getInstance()
                .create(OtherApi.class)
                .updateTextShowConfig(fileId, showMarks ? 1 : 0, isSwitchShowSpeaker ? 1 : 0,
                        isSwitchShowTime ? 1 : 0, showTranslation ? 1 : 0)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new NetObserver<NetData<Object>>() {

                            @Override
                            public void onNext(NetData<Object> data) {
                                LogUtils.d("updateTranslationSwitch result-->" + data);
                            }
                        });
    }

    /**
     * 检测翻译状态
     */
    public final void requestTranslateStatus() {
        RM.getInstance()
                .create(TranslationApi.class)
                .getTranslateStatus(userId, fileId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<Integer>>() {
                    @Override
                    public void onNext(NetData<Integer> data) {
                        LogUtils.d("sendTranslate result-->" + data);
                        if (data.status_code == 1) {
                            // Status 2 shows the link, status 3 hides the status text and
                            // refetches the transcript, and any other value polls again.
                            if (data.data.intValue() == 2) {
                                translateStatusTextView.setVisibility(GONE);
                                translateLinkView.setVisibility(VISIBLE);
                            } else if (data.data.intValue() == 3) {
                                translateStatusTextView.setVisibility(GONE);
                                requestAudioText();
                            } else {
                                scheduleSyncDelay();
                            }
                        } else {
                            scheduleSyncDelay();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        super.onError(errorMsg);
                        // Errors keep polling as well.
                        scheduleSyncDelay();
                    }
                });
    }

    /**
     * 3秒后再次检测翻译状态
     */
    public final void scheduleSyncDelay() {
        // Cancelling first keeps one poll pending at a time; each poll runs after 3 s on the main
        // thread.
        cancelSyncDelay();
        syncDisposable = io.reactivex.Observable.timer(3L, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        requestTranslateStatus();
                    }
                });
    }

}
