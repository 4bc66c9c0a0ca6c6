/*
 * Shows a help screen whose side panel lists help topics fetched from the server and whose main
 * area renders the chosen topic's Markdown. onCreate calls loadTitles, which parses the topic list
 * into the titles field and posts GET_TITLE to the main-looper handler. The handler then runs
 * buildMenu, which inflates one row per topic, preselects the entry at index 1 and requests its
 * document. loadDocument posts GET_DOCUMENT, and renderDocument shows the text under currentTitle.
 * The panel opens and closes with slide animations tracked by panelExpanded, and PageTimer
 * measures visible time between onResume and onPause.
 */
package com.zenvivo.oversea.recorder.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.CbasTracker;

import com.bumptech.glide.Glide;
import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.HelpDocumentTitleBean;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.PageTimer;
import com.zenvivo.oversea.recorder.util.RequestUtils;
import com.zenvivo.oversea.recorder.util.StatusBarUtil;
import com.zenvivo.oversea.recorder.util.ToastManager;

import io.noties.markwon.Markwon;
import androidx.core.content.ContextCompat;
import com.zenvivo.oversea.recorder.util.ActivityManager;
import io.noties.markwon.image.glide.GlideImagesPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpDocumentActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Message codes for the handler: ERROR carries a toast text, GET_TITLE carries no data that is
     * read, and GET_DOCUMENT carries the Markdown string.
     */
    private static final int ERROR = 0;
    private static final int GET_TITLE = 1;
    private static final int GET_DOCUMENT = 2;
    /**
     * Name shown above the rendered document; it is set before each document request so
     * renderDocument picks it up when the reply arrives.
     */
    private String currentTitle = "";
    private TextView contentText;
    private TextView titleText;
    private LinearLayout panelLayout;
    private LinearLayout listContainer;
    private LinearLayout toggleLayout;
    /**
     * Parsed topics in server order; buildMenu stores each row's layout back into its bean so
     * later clicks can show or hide child rows.
     */
    private List<HelpDocumentTitleBean> titles = new ArrayList<>();
    private boolean panelExpanded = false;
    /**
     * Divider and text of the highlighted menu row, swapped on each click so only one row is shown
     * as selected.
     */
    private View selectedView;
    private TextView selectedTextView;

    private PageTimer pageTimer;

    /**
     * Bound to the main looper so the menu and document views are only touched on the UI thread,
     * whatever thread the request callbacks use.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR:
                    Object errorMessage = msg.obj;
                    // Only String payloads are shown, so an error posted with any other payload is
                    // dropped without a toast.
                    if (errorMessage instanceof String) {
                        ToastManager.showDefineToast(getBaseContext(),
                                (String) errorMessage);
                    }
                    break;
                case GET_TITLE:
                    buildMenu();
                    break;
                case GET_DOCUMENT:
                    renderDocument((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.initBar(this);
        setContentView(R.layout.activity_help_document);
        initView();
        loadTitles();
        // Created in onCreate, before onResume calls start on it.
        pageTimer = new PageTimer("voiceclub_idyun_help");
    }

    /**
     * panelExpanded is cleared before the animation starts, so a toggle during the slide-down sees
     * the panel as closed and expands it again.
     */
    private void collapsePanel() {
        panelExpanded = false;
        Animation animation = AnimationUtils.loadAnimation(
                this, R.anim.slide_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Skips hiding when expandPanel ran while this animation was playing, so a quick
                // reopen is not hidden at the end of the old animation.
                if (!panelExpanded) {
                    toggleLayout.setVisibility(View.GONE);
                    panelLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        panelLayout.startAnimation(animation);
    }

    /**
     * Requests the Markdown for one topic id; errors are only logged, so a failed load leaves the
     * previous document on screen.
     */
    private void loadDocument(int id) {
        RequestUtils.getInstance().getHelpDocument(id,
                new RequestUtils.ResponseListener() {
                    @Override
                    public void getResult(String result) {
                        LogUtils.d("result-->" + result);
                        // Both a null result and the literal text "null" are ignored, so an empty
                        // reply does not clear the content view.
                        if (!"null".equals(result) && result != null) {
                            sendHandlerMessage(GET_DOCUMENT, result);
                        }
                    }

                    @Override
                    public void getError(int responseCode, String errorMessage) {
                        LogUtils.d("result-->getError-->" + errorMessage);
                    }
                });
    }

    private void loadTitles() {
        RequestUtils.getInstance().getHelpDocumentTitle(
                new RequestUtils.ResponseListener() {
                    @Override
                    public void getResult(String result) {
                        LogUtils.d("result-->" + result);
                        // Built into a local list and assigned to titles only after every entry
                        // parses, so a JSONException leaves the old list in place and no GET_TITLE
                        // is posted.
                        List<HelpDocumentTitleBean> titleList = new ArrayList<>();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status_code = jsonObject.getInt("status_code");
                            // A status_code other than 1 is treated as a server error, and its
                            // status_msg is shown as a toast.
                            if (status_code == 1) {
                                JSONArray data = jsonObject.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    titleList.add(new HelpDocumentTitleBean(data
                                            .getJSONObject(i).getInt("id"), data
                                            .getJSONObject(i).getString("name"), data
                                            .getJSONObject(i).getString("parent"), data
                                            .getJSONObject(i).getInt("level"), data
                                            .getJSONObject(i).getInt("sort"), data
                                            .getJSONObject(i).getString("content"), data
                                            .getJSONObject(i).getBoolean("isHasChild")));
                                }
                                titles = titleList;
                                sendHandlerMessage(GET_TITLE, true);
                            } else {
                                sendHandlerMessage(ERROR,
                                        jsonObject.getString("status_msg"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void getError(int responseCode, String errorMessage) {
                        sendHandlerMessage(ERROR, errorMessage);
                    }
                });
    }

    private void togglePanel() {
        if (panelExpanded) {
            collapsePanel();
        } else {
            expandPanel();
        }
    }

    private void expandPanel() {
        // Both views become visible before the slide-up starts, so the animation has something to
        // draw.
        toggleLayout.setVisibility(View.VISIBLE);
        panelLayout.setVisibility(View.VISIBLE);
        panelExpanded = true;
        Animation animation = AnimationUtils.loadAnimation(
                this, R.anim.slide_up);
        panelLayout.startAnimation(animation);
    }

    /**
     * Message.obtain takes a pooled message instead of allocating a new one; the handler reads
     * what and obj.
     */
    private void sendHandlerMessage(int what, Object object) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

    private void toggleLayoutVisibility(RelativeLayout layout) {
        layout.setVisibility(layout.getVisibility() == View.GONE ? View.VISIBLE :
                View.GONE);
    }

    /**
     * Builds the menu from scratch each time; removeAllViews stops rows from doubling when titles
     * are delivered again.
     */
    @SuppressLint("SetTextI18n")
    private void buildMenu() {
        // The entry at index 1 is the default document, so it is only requested when at least two
        // titles exist; this matches the i == 1 highlight below.
        if (titles.size() > 1) {
            loadDocument(titles.get(1).getId());
        }
        listContainer.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            HelpDocumentTitleBean titleBean = titles.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.item_help_list,
                    null, false);
            RelativeLayout layout = view.findViewById(R.id.item_layout);
            View divider = view.findViewById(R.id.list_line);
            TextView textView = view.findViewById(R.id.menu_text);
            // Level sets the look: level 1 uses 18sp bold, level 2 is indented by two spaces and
            // level 3 by six; any other level leaves the inflated text.
            if (titleBean.getLevel() == 1) {
                textView.setTextSize(18);
                textView.getPaint().setFakeBoldText(true);
                textView.setText(titleBean.getName());
            } else if (titleBean.getLevel() == 2) {
                textView.setText("  " + titleBean.getName());
            } else if (titleBean.getLevel() == 3) {
                textView.setText("      " + titleBean.getName());
            }

            titleBean.setRelativeLayout(layout);
            titles.set(i, titleBean);
            if (i == 1) {
                selectedView = divider;
                selectedTextView = textView;
                selectedView.setVisibility(View.VISIBLE);
                selectedTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.d_blue));
                currentTitle = titleBean.getName();
            }

            // Copied into a local so the click listener captures this row's index and not the loop
            // counter.
            int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setVisibility(View.INVISIBLE);
                        selectedTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.d_gray));
                    }
                    selectedView = divider;
                    selectedTextView = textView;
                    selectedView.setVisibility(View.VISIBLE);
                    selectedTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.d_blue));
                    // A topic with children works as a folder: clicking it shows or hides rows and
                    // loads no document. For example, clicking level-1 id 5 hides every visible
                    // level-3 row and toggles each row whose parent is "5".
                    if (titleBean.hasIsHasChild()) {
                        for (int i = 0; i < titles.size(); i++) {
                            HelpDocumentTitleBean bean = titles.get(i);
                            // Top-level rows have a null or "null" parent and are skipped, so they
                            // are never hidden by this loop.
                            if (bean.getParent() != null && !"null".equals(bean
                                    .getParent())) {
                                // Collapsing from a level-1 row also hides visible level-3 rows,
                                // so grandchildren do not stay open while their level-2 parent is
                                // toggled.
                                if (titleBean.getLevel() == 1 && bean.getLevel() == 3) {
                                    RelativeLayout childLayout = bean.getRelativeLayout();
                                    if (childLayout.getVisibility() == View.VISIBLE) {
                                        childLayout.setVisibility(View.GONE);
                                    }
                                }
                                if (Integer.parseInt(bean.getParent()) == titleBean.getId()) {
                                    toggleLayoutVisibility(bean.getRelativeLayout());
                                }
                            }
                        }
                    } else {
                        // Set before the request so renderDocument shows this name above the
                        // content when the reply arrives.
                        currentTitle = titleBean.getName();
                        loadDocument(titles.get(position).getId());
                    }
                }
            });
            listContainer.addView(view);
        }
    }

    /**
     * Shows currentTitle, then renders the Markdown into contentText, with images in the Markdown
     * loaded through Glide.
     */
    private void renderDocument(String content) {
        titleText.setText(currentTitle);
        Markwon.builder(HelpDocumentActivity.this.getBaseContext()).usePlugin(GlideImagesPlugin.create(HelpDocumentActivity.this.getBaseContext()))
                .usePlugin(GlideImagesPlugin.create(Glide.with(HelpDocumentActivity.this.getBaseContext())))
                .usePlugin(GlideImagesPlugin.create(HelpDocumentActivity.this.getBaseContext())).build().setMarkdown(contentText, content);
    }

    /**
     * ActivityManager registration here is paired with the removal in onDestroy.
     */
    private void initView() {
        contentText = findViewById(R.id.content);
        titleText = findViewById(R.id.title);
        panelLayout = findViewById(R.id.list_panel);
        listContainer = findViewById(R.id.list_container);
        toggleLayout = findViewById(R.id.list);
        // Registers this activity with the shared ActivityManager; onDestroy removes it by class.
        ActivityManager.getInstance().pushActivity(this);
        // The list container is the backdrop shown with the panel; tapping it collapses the panel
        // through onClick.
        toggleLayout.setOnClickListener(this);
        findViewById(R.id.menu_button).setOnClickListener(this);
        findViewById(R.id.back_button).setOnClickListener(this);
        LinearLayout systemBar = findViewById(R.id.view_bottom_helpDocument);
        boolean hasNavigationBar = StatusBarUtil.checkDeviceHasNavigationBar(this);
        // Bottom padding equal to the navigation bar height keeps the panel's last rows clear of
        // the system buttons; without a bar the padding is reset to zero.
        if (hasNavigationBar) {
            int navigationBarHeight = StatusBarUtil.getNavigationBarHeight(this);
            systemBar.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            systemBar.setPadding(0, 0, 0, 0);
        }
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {

            case R.id.back_button:
                finish();
                break;
            case R.id.menu_button:
                togglePanel();
                break;
            case R.id.list:
                // Always collapses instead of toggling, because the backdrop is only visible while
                // the panel is open.
                collapsePanel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(HelpDocumentActivity.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the page timer that onResume started, so time counts only while the screen is in
        // the foreground.
        pageTimer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view on every resume, so returning from another screen counts again.
        CbasTracker.instance.trackShow("voiceclub_idyun_help");
        pageTimer.start();
    }
}
