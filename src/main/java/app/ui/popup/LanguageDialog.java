/*
 * A popup that lists the speech recognition languages from a string-array resource, marks the one
 * equal to the current language, and passes the tapped language string to a callback before
 * closing. buildLanguageList builds the LanguageData rows, and initViews creates the adapter,
 * wires taps to the callback and wires the close view to dismiss.
 */
package app.ui.popup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.entity.LanguageData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import app.account2.BasePopupWindow;
import app.account2.BaseRecyclerAdapter;
import app.account2.RecordViewHolder;

import app.adapter2.LanguageAdapter;

/**
 * 语言弹窗
 */
public final class LanguageDialog extends BasePopupWindow {

    private final String curLanguage;
    private final Function1<String, Unit> callback;
    private LanguageAdapter adapter;

    /**
     * curLanguage is only compared against the resource strings to decide which rows are checked.
     */
    public LanguageDialog(@NonNull Context context, @NonNull View view, String curLanguage, Function1<? super String, Unit> callback) {
        super(context, view);
        this.curLanguage = curLanguage;
        this.callback = (Function1<String, Unit>) callback;
        // The list is filled here only if adapter is already set at this point; initViews is the
        // only place in this class that creates it.
        if (adapter != null) {
            adapter.setDataList(buildLanguageList());
        }
    }

    @Override
    public int getContentHeight() {
        // A fixed height taken from the dp_400 dimension resource and converted to pixels.
        return context.getResources().getDimensionPixelOffset(R.dimen.dp_400);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language_layout;
    }

    @Override
    public void initViews() {
        setContentView(contentView);
        ImageView close = contentView.findViewById(R.id.close);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_language);
        // The adapter starts with an empty list and is stored in the field while it is attached,
        // so later setDataList calls reach the adapter that is actually on screen.
        recyclerView.setAdapter(adapter = new LanguageAdapter(new ArrayList<>(), context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        if (adapter != null) {
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<LanguageData>() {
                @Override
                public void onItemClick(@NonNull RecordViewHolder recordViewHolder, int position,
                                        @NonNull LanguageData languageData) {
                    // Only the language string goes back to the caller; the checked flag of the
                    // tapped row is not passed on.
                    callback.invoke(languageData.getLanguage());
                    dismiss();
                }
            });
        }
        close.setOnClickListener(v -> dismiss());
    }

    /**
     * Builds one LanguageData per resource entry, in resource order, each with a checked flag.
     */
    public List<LanguageData> buildLanguageList() {
        String[] languages = context.getResources().getStringArray(R.array.data_speech_recognize_language);
        List<LanguageData> resultLanguages = new ArrayList<>();
        for (String s : languages) {
            // Null-safe equality: a null curLanguage checks no row, and duplicate entries equal to
            // curLanguage are all checked.
            boolean isCheck = Intrinsics.areEqual(curLanguage, s);
            LanguageData languageData = new LanguageData(s, isCheck);
            resultLanguages.add(languageData);
        }
        return resultLanguages;
    }

}
