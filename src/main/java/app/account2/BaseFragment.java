/*
 * Gives fragments a shared lifecycle on top of the lazy-visibility parent. onCreate registers the
 * fragment with the default EventBus and calls initData. onCreateView inflates getLayoutId, or
 * falls back to createView when that id is 0. onViewCreated runs initView, initEvents and loadData
 * in that order before marking the view initialized. onDestroy calls onBeforeDestroy and then
 * unregisters, so registration spans onCreate to onDestroy, and one loading dialog is held at a
 * time.
 */
package app.account2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.toast.IdeaToast;
import app.toast.IdeaToastDialog;
import com.zenvivo.oversea.recorder.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends LazyLoadFragment {
    /**
     * Wall-clock milliseconds taken when onViewCreated runs, before initView is called.
     */
    public long createdTime;
    /**
     * The one loading dialog owned by this fragment; showLoading replaces it and dismissLoading
     * hides it but keeps the reference.
     */
    public IdeaToastDialog loadingDialog;
    /**
     * Set true in onCreateView before any view is returned; nothing in this class sets it back to
     * false.
     */
    public boolean viewCreated;
    /**
     * Becomes true only after initView, initEvents and loadData have all returned, so a throw in
     * any of them leaves it false.
     */
    public boolean viewInitialized;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public BaseFragment() {
        // Mask 1 makes the parent pass content layout id 0 to Fragment, so inflation is left to
        // onCreateView here.
        super(0, 1, null);
    }
    
    /**
     * A return of 0 means no resource, and onCreateView then asks createView for the view.
     */
    public abstract int getLayoutId();
    
    /**
     * Used only when getLayoutId is 0; this default returns null, which gives the fragment no view
     * and so no onViewCreated call.
     */
    public  View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return null;
    }
    
    public abstract String getLogTag();
    
    public void initData() {
    }
    
    public void initEvents() {
    }
    
    public void initView(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
    }
    
    public void loadData() {
    }
    
    public void onBeforeDestroy() {
    }
    
    public final void dismissLoading(){
        // Does nothing when no dialog was ever made or it is already hidden.
        IdeaToastDialog loadingDialog = this.loadingDialog;
        if (loadingDialog == null ){
            return;
        }
        if (loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Sticky, so a BaseEvent posted before the register in onCreate is still delivered on the main
     * thread; it also gives the class the subscriber method EventBus register needs.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBus(BaseEvent baseEvent){
        
    }
    
    /**
     * 视图存活判断 Activity 可能已销毁
     */
    public final boolean isActivityAlive() {
        // The null test comes first, so the finishing and destroyed checks run only while the
        // fragment has an activity.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }
    
    /**
     * 视图是否已创建
     */
    public final boolean isViewCreated() {
        return this.viewCreated;
    }
    
    /**
     * 是否完成初始化
     */
    public final boolean isViewInitialized() {
        return viewInitialized;
    }
    
    
    /**
     * IdeaToastDialog show loadding view
     */
    public final void showLoading(String str) {
        Intrinsics.checkNotNullParameter(str, "text");
        // Hides any earlier dialog first so at most one loading dialog is on screen.
        dismissLoading();
        IdeaToastDialog makeLoadingToast = IdeaToast.makeLoadingToast(getContext(), str);
        this.loadingDialog = makeLoadingToast;
        // A null result leaves loadingDialog null as well, which dismissLoading tolerates.
        if (makeLoadingToast != null) {
            makeLoadingToast.show();
        }
        
    }

    /**
     * 展示Toast
     */
    public final void showToast(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // The toast is not stored, so dismissLoading has no effect on it.
        IdeaToast.makeSuccessToast(getContext(), text).show();
    }

    /**
     * LifeCycle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is not resumed yet, so the parent's setVisible does nothing now; the hint
        // is what lets the later onResume call pass its check.
        setUserVisibleHint(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initData so sticky events reach getEventBus as early as possible; the
        // unregister in onDestroy must match it.
        EventBus.getDefault().register(this);
        initData();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Marked before inflating, so isViewCreated is true even when createView returns null.
        this.viewCreated = true;
        if (getLayoutId() == 0){
            return createView(inflater,container,savedInstanceState);
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(),container,false);
    }
    
    @Override
    public void onDestroy() {
        // Subclass cleanup runs first, while still registered and before Fragment's own onDestroy.
        onBeforeDestroy();
        LogUtils.d(getLogTag() + "onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
     LogUtils.d(getLogTag() + "onDestroyView");
        clearViewCache();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d(getLogTag() + "onPause");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(getLogTag() + "onResume");
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        
        // Order matters: initView gets the view before initEvents wires listeners and loadData
        // fills it.
        this.createdTime = System.currentTimeMillis();
        LogUtils.d(getLogTag() + "onViewCreated");
        initView(view);
        initEvents();
        loadData();
        this.viewInitialized = true;
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }
    
}
