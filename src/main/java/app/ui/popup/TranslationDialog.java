/*
 * Bottom sheet listing translation options for one file and reporting the chosen one through
 * onSelected. initContent wires the close and start buttons, builds the adapter whose row taps go
 * to selectBean, then loadTranslations fetches the user's options for fileId on an IO thread and
 * handles the reply on the main thread. The reply preselects the entry whose type id matches
 * translateTypeId, else the first entry, and selectBean restyles the start button by the bean's
 * isFree flag. Start always dismisses; then a bean with isFree 1 opens VipCenterActivity, any
 * other bean goes to the callback, and no selection does nothing more.
 */
package app.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account2.BaseRecyclerAdapter;
import app.account2.UserManager;
import app.adapter2.TranslationAdapter;
import app.analytics.CbasTracker;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.bean.TranslationBean;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.TranslationApi;
import com.zenvivo.oversea.recorder.ui.activity.VipCenterActivity;
import com.zenvivo.oversea.recorder.util.DisplayUtil;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;

import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.reactivex.android.schedulers.AndroidSchedulers;

public final class TranslationDialog extends BaseBottomDialog {
    /**
     * Sent with the current user id in the list request.
     */
    public final String fileId;
    /**
     * Null or empty means the first entry is preselected.
     */
    public final String translateTypeId;
    /**
     * Invoked only for beans whose isFree is not 1.
     */
    public Function1<? super TranslationBean, Unit> onSelected;
    public ImageView iconView;
    public TextView actionView;
    public RecyclerView recyclerView;
    public TranslationAdapter adapter;
    /**
     * Null until a row is tapped or a non-empty list loads.
     */
    public TranslationBean selectedBean;

    public TranslationDialog(String fileId, String translateTypeId, Function1<? super TranslationBean, Unit> callback) {
        this.fileId = fileId;
        this.translateTypeId = translateTypeId;
        this.onSelected = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_translation;
    }

    @Override
    public int getDialogHeight() {
        // For a 2000 px screen this gives 1500 px.
        return DisplayUtil.getScreenHeight(this.getContext()) * 3 / 4;
    }

    @Override
    public void bindViews(View view) {
        this.iconView = (ImageView)view.findViewById(R.id.iconView);
        this.actionView = (TextView)view.findViewById(R.id.actionView);
        this.recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
    }

    @Override
    public void initContent() {
        ImageView closeView = this.iconView;
        if (closeView != null) {
            closeView.setOnClickListener((v) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_trs_cancel");
                this.dismissSafely();
            });
        }

        TextView startView = this.actionView;
        if (startView != null) {
            // Dismissal comes before the branch, so the dialog closes even when no bean is
            // selected.
            startView.setOnClickListener((v) -> {
                CbasTracker.instance.trackClick("voiceclub_idyun_wengao_trs_trsStart");
                this.dismissSafely();
                TranslationBean bean = this.selectedBean;
                if (bean != null) {
                    if (bean.isFree() == 1) {
                        Intent intent = new Intent(this.getContext(), VipCenterActivity.class);
                        this.startActivity(intent);
                    } else {
                        this.onSelected.invoke(bean);
                    }
                }

            });
        }

        Context ctx = this.getContext();
        // Without a context no adapter is made, yet the list still loads; the null checks in
        // onNext then skip the adapter.
        if (ctx != null) {
            // Row taps arrive as Function1 calls that forward the bean to selectBean and return
            // Unit.
            this.adapter = new TranslationAdapter(ctx, 0, (Function1)(new Function1() {
                public final void selectItem(TranslationBean it) {
                    TranslationDialog.this.selectBean(it);
                }

                @Override
                public Object invoke(Object item) {
                    this.selectItem((TranslationBean)item);
                    return Unit.INSTANCE;
                }
            }));
            RecyclerView list = this.recyclerView;
            if (list != null) {
                list.setAdapter(this.adapter);
            }

            list = this.recyclerView;
            if (list != null) {
                list.setLayoutManager(new LinearLayoutManager(ctx));
            }
        }

        this.loadTranslations();
    }

    public final void selectBean(TranslationBean bean) {
        this.selectedBean = bean;
        Context ctx = this.getContext();
        // The bean is dereferenced below, so it must not be null. isFree 1 gets color_den9 text,
        // the VIP label and the retain background; other values get white text, the choice label
        // and the pay background.
        if (ctx != null) {
            TextView textView;
            if (bean.isFree() == 1) {
                textView = this.actionView;
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(ctx, R.color.color_den9));
                }

                textView = this.actionView;
                if (textView != null) {
                    textView.setText(ctx.getString(R.string.text_translation_date_vip));
                }

                View background = this.actionView;
                if (background != null) {
                    background.setBackgroundResource(R.drawable.bg_translation_retain);
                }
            } else {
                textView = this.actionView;
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(ctx, R.color.color_white));
                }

                textView = this.actionView;
                if (textView != null) {
                    textView.setText(ctx.getString(R.string.translation_date_choice));
                }

                View background = this.actionView;
                if (background != null) {
                    background.setBackgroundResource(R.drawable.bg_translation_pay);
                }
            }
        }

    }

    public final void loadTranslations() {
        String userId = UserManager.Companion.getInstance().getUserId();
        RM.getInstance().create(TranslationApi.class).getTranslationList(userId, this.fileId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<List<TranslationBean>>>() {
            @Override
            public void onNext(NetData<List<TranslationBean>> data) {
                // Only status code 1 with non-null data changes the dialog; any other reply leaves
                // it as it was.
                if (data.status_code == 1) {
                    List<TranslationBean> translations = data.data;
                    if (translations != null) {
                        int selected = 0;
                        CharSequence typeId = TranslationDialog.this.translateTypeId;
                        // With types [a, b, a] and wanted a, selected ends at 2; with wanted c it
                        // stays 0.
                        if (typeId != null && typeId.length() != 0) {
                            Iterator<TranslationBean> iterator = translations.iterator();
                            int index = 0;
                            // the last entry with the wanted type is selected
                            while (iterator.hasNext()) {
                                TranslationBean item = iterator.next();
                                int nextIndex = index + 1;
                                // The index turns negative only if the count passes
                                // Integer.MAX_VALUE, in which case throwIndexOverflow throws.
                                if (index < 0) {
                                    CollectionsKt.throwIndexOverflow();
                                }
                                // areEqual compares null-safely, so beans with a null type id
                                // never match a non-empty wanted id.
                                if (Intrinsics.areEqual(item.getTranslate_type_id(), TranslationDialog.this.translateTypeId)) {
                                    selected = index;
                                }
                                index = nextIndex;
                            }
                        }

                        TranslationDialog translationDialog = TranslationDialog.this;
                        // Index 0 is read even when nothing matched, so an empty list selects
                        // nothing.
                        if (!translations.isEmpty()) {
                            translationDialog.selectBean(translations.get(selected));
                        }
                        TranslationAdapter translationAdapter = TranslationDialog.this.adapter;
                        if (translationAdapter != null) {
                            translationAdapter.setSelectedPosition(selected);
                        }

                        BaseRecyclerAdapter listAdapter = TranslationDialog.this.adapter;
                        if (listAdapter != null) {
                            listAdapter.setDataList(translations);
                        }
                    }
                }

            }
        });
    }
}
