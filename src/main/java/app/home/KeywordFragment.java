/*
 * Shows a recording's keywords as a wrapping row of chips and lets the user add, edit and delete
 * them, with a transcript list beneath. Keywords arrive as one comma-separated string, either
 * through the handler's message 14 or from the shared AudioViewModel. They are split into the
 * keywords list, which is the single source that showKeywords redraws from after every change.
 * Edits only work while mode is 1003, a value pushed by the view model's mode observer. Each
 * change is joined back with commas and sent through RequestUtils; on success the new string is
 * written to audioText and the view model.
 */
package app.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CbasTracker;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.AudioTextBean;
import com.zenvivo.oversea.recorder.ui.activity.AudioDetailActivity;
import com.zenvivo.oversea.recorder.ui.view.LineWrapRadioGroup;
import com.zenvivo.oversea.recorder.util.LogUtils;
import com.zenvivo.oversea.recorder.util.RequestUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.zenvivo.oversea.recorder.util.StringUtils;
import app.viewmodel.AudioViewModel;
import androidx.core.view.ViewCompat;

public class KeywordFragment extends Fragment implements View.OnClickListener  {
    /**
     * Scoped to the host activity in onViewCreated, so mode and keyword changes are shared with
     * the activity.
     */
    public AudioViewModel viewModel;
    public AudioTextBean audioText;
    public String userId;
    public String fileId;
    /**
     * True means the next expand-button click passes true to setHeightFromChildren; it flips after
     * each click.
     */
    public Boolean expanded = true;
    /**
     * Keyword group height measured after the last redraw; hideIfCollapsed compares against it.
     */
    public int groupHeight = 0;
    /**
     * Height of one keyword chip, taken from the first chip laid out and then kept; 0 until then.
     */
    public int itemHeight = 0;
    /**
     * Only the first click on the expand button schedules hideIfCollapsed.
     */
    public int clickCount = 0;
    public AudioDetailActivity activity;
    /**
     * 1003 enables editing and the add button; the initial 1001 leaves the chips read-only.
     */
    public int mode = 1001;
    public RecyclerView recyclerView;
    public AudioDetailActivity.AsrResultAdapter adapter;
    public LinearLayoutManager layoutManager;
    public View rootView;

    /**
     * Handles messages on the thread that created the fragment, which is the thread constructing
     * it.
     */
    public final Handler handler = new Handler(msg -> {
        switch (msg.what) {
            // message carrying the loaded AudioTextBean
            case 14:
                audioText = (AudioTextBean) msg.obj;
                if (audioText != null) {
                    readKeywordsFromAudio();
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    });
    public NestedScrollView scrollView;
    public ImageButton expandButton;
    public LineWrapRadioGroup keywordGroup;
    /**
     * Index-aligned with the chips: showKeywords builds chip i from keywords.get(i), and edit
     * callbacks rely on that index.
     */
    public List<String> keywords = new ArrayList<>();
    public RelativeLayout addButtonLayout;
    /**
     * Gets one entry per chip built, added in addKeywordItem.
     */
    public final List<RelativeLayout> itemLayouts = new ArrayList<>();

    /**
     * Appends the add chip after the keyword chips; showKeywords calls it only in mode 1003 with
     * fewer than 20 keywords.
     */
    public final void addAddButton() {
        RadioGroup.LayoutParams lp =
                new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        lp.setMargins(0, 10, 0, 0);

        // Inflated without a parent, so the RadioGroup.LayoutParams built above decide its size
        // and 10 px top margin.
        View addView = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_search_keyword_add, null, false);

        addButtonLayout = addView.findViewById(R.id.add);
        addButtonLayout.setOnClickListener(v -> {
            showAddKeywordDialog();
            CbasTracker.instance.trackClick("voiceclub_idyun_wengao_keyword_addkwd");
        });

        keywordGroup.addView(addView, lp);
        addButtonLayout.setVisibility(View.VISIBLE);
    }



    /**
     * Builds one chip whose click handler keeps the keyword and its list index captured at build
     * time.
     */
    public final void addKeywordItem(int index, String keyword) {

        RadioGroup.LayoutParams lp =
                new RadioGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        lp.setMargins(0, 10, 0, 0);
        // requireContext throws when the fragment is detached, so chip building stops here in that
        // case.
        if (!isAdded()) return;
        View child = LayoutInflater.from(requireContext()).inflate(R.layout.item_search_new_keyword, keywordGroup, false);

        RelativeLayout relativeLayout = child.findViewById(R.id.layout);
        ((TextView) child.findViewById(R.id.text)).setText(keyword);
        ((TextView) child.findViewById(R.id.tv_add)).setVisibility(View.GONE);

        relativeLayout.setOnClickListener(v -> {
            showItemActionMenu(keyword, index, v);
        });

        itemLayouts.add(relativeLayout);
        // post runs after the chip is laid out, so getHeight returns a real value instead of 0.
        if (itemHeight == 0) {
            relativeLayout.post(() -> recordItemHeight(relativeLayout));
        }

        keywordGroup.addView(child, lp);
    }

    private void recordItemHeight(RelativeLayout view) {
        itemHeight = view.getHeight();
    }

    // keywords can only be edited or deleted in mode 1003
    private void showItemActionMenu(String keyword, int index, View view) {
        if (mode == 1003) {
            showItemPopup(view, keyword, index);
        }
    }

    /**
     * Small popup below the tapped chip with edit and delete actions; each action closes it after
     * starting its own dialog.
     */
    public final void showItemPopup(View anchor, String keyword, int index) {
        LayoutInflater inflater = (LayoutInflater) requireContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_keyword, null);

        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);

        TextView edit = popupView.findViewById(R.id.popup_edit);
        TextView delete = popupView.findViewById(R.id.popup_delete);

        edit.setOnClickListener(view -> onEditKeyword(keyword, index, popupWindow, view));

        delete.setOnClickListener(view -> onDeleteKeyword(keyword, popupWindow, view));
    }

    private void onDeleteKeyword(String keyword, PopupWindow popupWindow, View view) {
        showDeleteConfirm(keyword);
        CbasTracker.instance.trackClick("voiceclub_idyun_wengao_keyword_delkwd");
        popupWindow.dismiss();
    }

    private void onEditKeyword(String keyword, int index, PopupWindow popupWindow, View view) {
        showEditKeywordPopup(keyword, index);
        CbasTracker.instance.trackClick("voiceclub_idyun_wengao_keyword_editkwd");
        popupWindow.dismiss();
    }

    /**
     * Reuses the add-keyword layout as a bottom popup prefilled with the keyword and the cursor
     * placed after its last character.
     */
    public final void showEditKeywordPopup(String keyword, int index) {

        LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.dialog_view_add_keyword, null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_window_Animation);
        
        TextView done = popupView.findViewById(R.id.done);
        TextView cancel = popupView.findViewById(R.id.cancel);
        EditText value = popupView.findViewById(R.id.value);
        done.setOnClickListener(v -> onEditConfirm(value, keyword, index, popupWindow, v));
        cancel.setOnClickListener(v -> onEditCancel(popupWindow, value, v));

        value.setText(keyword);
        value.requestFocus();
        value.setSelection(keyword.length());
        showSoftInput();
        // rootView is the fragment's inflated layout, so this only works after onCreateView.
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void onEditCancel(PopupWindow popupWindow, EditText value, View view) {
        popupWindow.dismiss();
        hideSoftInputFrom(value);
    }

    /**
     * Only a changed text is applied; an unchanged one just closes the popup. keywords.set works
     * because chips are rebuilt after every change, keeping the captured index equal to the
     * keyword's position.
     */
    private void onEditConfirm(EditText value, String keyword, int index, PopupWindow popupWindow, View view) {
        String newKeyword = value.getText().toString();
        if (!keyword.equals(newKeyword)) {
            keywords.set(index, newKeyword);
            showKeywords(keywords);
            //update result
            saveKeywords(String.join(",", keywords));
        }
        popupWindow.dismiss();
        hideSoftInputFrom(value);
    }

    /**
     * Hides the expand button when all keywords fit in one row and shows it otherwise. For
     * example, with itemHeight 40 a group under 80 px tall hides it. While itemHeight is still 0
     * the check never passes, so the button is shown. groupHeight is kept for hideIfCollapsed.
     */
    private void updateExpandButton() {
        groupHeight = keywordGroup.getHeight();
        if (groupHeight < itemHeight * 2) {
            expandButton.setVisibility(View.GONE);
        } else {
            expandButton.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSoftInputFrom(View value) {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(value.getWindowToken(), 0);
    }

    /**
     * The server call takes the whole comma-joined list, not a single change; the local list was
     * already updated before this call, and audioText and the view model only follow once the
     * server answers.
     */
    public final void saveKeywords(String keywordString) {
        RequestUtils.getInstance().updateKeywords(userId, fileId, keywordString, new RequestUtils.ResponseListener() {
            @Override
            public void getResult(String voiceId) {
                audioText.setKeywords(keywordString);
                viewModel.setKeywords(keywordString);
            }

            @Override
            public void getError(int code, String errorStr) {
                // On failure only the error is logged; the redrawn chips keep showing the local
                // change.
                LogUtils.e(errorStr);
            }
        });
    }

    /**
     * Clears and rebuilds every chip, then adds the add chip when allowed. Both null checks make
     * it a no-op when called before data or views exist, such as from the mode observer before
     * keywords load.
     */
    public final void showKeywords(List<String> keywords) {
        if (keywords == null) return;
        if (keywordGroup == null) return;

        keywordGroup.removeAllViews();
        
        for (int i = 0; i < keywords.size(); i++) {
            addKeywordItem(i, keywords.get(i));
        }
        LogUtils.d("add" + mode);
        if (mode == 1003 && keywords.size() < 20) {
            addAddButton();
        }

         // Posted so the group has been measured with its new children before its height is read.
         keywordGroup.post(this::updateExpandButton);
    }

    /**
     * Arguments survive fragment recreation; onCreate reads both strings back from them.
     */
    public static KeywordFragment newInstance(String userId, String fileId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("fileId", fileId);
        KeywordFragment fragment = new KeywordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        // Expects the arguments set by newInstance; without them getArguments returns null.
        userId = argument.getString("userId");
        fileId = argument.getString("fileId");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_audio_keyword, container, false);
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View view) {
        recyclerView = view.findViewById(R.id.text_recyclerView);
        // The list sits inside a NestedScrollView, so scrolling is left to the outer view.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        keywordGroup = view.findViewById(R.id.keywords);
        scrollView = view.findViewById(R.id.scrollView);
        expandButton = view.findViewById(R.id.expand_button);

        // Toggles the keyword group between its two heights and turns the arrow: 0 degrees while
        // expanded is true, 180 otherwise.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                keywordGroup.setHeightFromChildren(expanded);
                expanded = !expanded;
                if (clickCount == 1) {
                    // Posted so the height is read after the group relayouts with its new height.
                    keywordGroup.post(() -> hideIfCollapsed());
                }

                if (Boolean.TRUE.equals(expanded)) {
                    expandButton.setRotation(0f);
                } else {
                    expandButton.setRotation(180f);
                }

            }

            // If the toggled group is no taller than the height recorded by updateExpandButton, it
            // has nothing more to show, so the button is hidden.
            private void hideIfCollapsed() {
                if (keywordGroup.getHeight() == groupHeight) {
                    expandButton.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(AudioViewModel.class);
        
        setupRecyclerView();
        LogUtils.d("onViewCreated" + mode);
        // Every mode change redraws the chips, which adds or removes the add chip (mode 1003,
        // under 20 keywords).
        viewModel.getMode().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer mode) {
                KeywordFragment.this.mode = mode;
                LogUtils.d("pa" + KeywordFragment.this.mode);
                showKeywords(keywords);
            }
        });

    }

    /**
     * A new empty list, so the adapter starts with no transcript rows.
     */
    public final List<AudioTextBean.AsrResultBean> createEmptyAsrResults() {
        return new ArrayList<>();
    }

    public final void setupRecyclerView() {
        // An adapter given through setAdapter before this point is kept; otherwise the activity
        // builds one, which needs the activity to be an AudioDetailActivity.
        if (adapter == null) {
            activity = (AudioDetailActivity) getActivity();
            if (activity != null) {
                adapter = activity.createAsrAdapter(createEmptyAsrResults(), requireContext());
            }
        }
        // Vertical scrolling is turned off so the outer NestedScrollView handles it and the list
        // lays out all its rows.
        layoutManager = new LinearLayoutManager(requireContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(animator);

        recyclerView.setItemViewCacheSize(10);
        recyclerView.setNestedScrollingEnabled(false);


            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on its first call, so the first visible position is logged only
                    // once, after the first layout.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LogUtils.d("item" + layoutManager.findFirstVisibleItemPosition());
                }
            });



    }

    public final void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard rather than forcing it open; HIDE_NOT_ALWAYS lets a later toggle
        // close it unless it was opened explicitly.
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }


    public void setAdapter(AudioDetailActivity.AsrResultAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Stores the mode without redrawing; the view model observer is what triggers showKeywords.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public AudioDetailActivity.AsrResultAdapter getAdapter() {
        return adapter;
    }

    public Handler getHandler() {
        return handler;
    }

    public final void showDeleteConfirm(String keyword) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("确认")
                .setMessage("确认删除关键词？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!keywords.contains(keyword)) {
                            dialog.dismiss();
                        }
                        // List.remove(Object) drops only the first matching keyword, so of two
                        // equal keywords one stays.
                        keywords.remove(keyword);
                        showKeywords(keywords);
                        String keywordsArray = String.join(",", keywords);
                        LogUtils.d("keywordsArray" + keywordsArray);

                        saveKeywords(keywordsArray);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();



    }

    /**
     * Bottom dialog for a new keyword; a non-empty entry is appended to the end of the list,
     * redrawn and saved, and any entry closes the dialog and the keyboard.
     */
    public final void showAddKeywordDialog() {
        Dialog dialog = new Dialog(requireContext(), R.style.Base_V7_Theme_AppCompat_Dialog);
        View view = View.inflate(requireContext(), R.layout.dialog_view_add_keyword, null);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.popup_window_Animation);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvConfirm = view.findViewById(R.id.done);
        TextView tvCancel = view.findViewById(R.id.cancel);
        EditText input = view.findViewById(R.id.value);

        tvTitle.setText("添加关键词");

        input.requestFocus();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = input.getText().toString();
                if (StringUtils.isNotEmpty(keyword)) {
                    keywords.add(keyword);
                    LogUtils.d("add"+keywords);
                    showKeywords(keywords);
                    String keywordsArray = String.join(",", keywords);
                    saveKeywords(keywordsArray);

                }
                dialog.dismiss();
                hideSoftInputFrom(input);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                hideSoftInputFrom(input);
            }
        });
        dialog.show();
        showSoftInput();
    }

    /**
     * Example: " a, b ,c " is trimmed, whitespace is removed to "a,b,c" and split into [a, b, c].
     * A trailing comma yields no empty entry, since String.split drops trailing empty strings. The
     * list is replaced, not merged. A blank string returns early and leaves the current keywords.
     */
    public final void readKeywordsFromAudio() {
        String keywordStr = audioText.getKeywords().trim();
        if (TextUtils.isEmpty(keywordStr)) return;
        keywordStr = keywordStr.replaceAll("\\s+", "");
        String[] fitKeywords = keywordStr.split(",");
        keywords = new ArrayList<>(Arrays.asList(fitKeywords));

        showKeywords(keywords);
    }

    @Override
    public void onClick(View v) {

    }
}
