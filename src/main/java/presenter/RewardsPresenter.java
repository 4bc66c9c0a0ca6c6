/*
 * Turns RewardsActions calls into network requests and passes each outcome to a SignInView. Every
 * request goes through one of three lazily created service interfaces. It is subscribed on the
 * RxJava io scheduler and observed on the Android main thread, so observer callbacks, flag updates
 * and view calls all run on the main thread. The sign-in data, asset and task-list loads each keep
 * a boolean flag that drops repeat calls until the pending request answers through onNext or
 * onError; the other actions have no such guard. buildTaskGroups flattens task lists before they
 * reach the view. Recording time is synced from a stored counter that SyncRecordingObserver
 * clears.
 */
package presenter;

import com.zenvivo.oversea.recorder.entity.AssetData;
import com.zenvivo.oversea.recorder.entity.RewardData;
import com.zenvivo.oversea.recorder.entity.SignInData;
import com.zenvivo.oversea.recorder.entity.SignInDialogData;
import com.zenvivo.oversea.recorder.entity.TaskGroupData;
import com.zenvivo.oversea.recorder.entity.TaskListData;
import com.zenvivo.oversea.recorder.entity.TaskRewardData;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.service.ChallengeApi;
import com.zenvivo.oversea.recorder.retrofit.service.OtherApi;
import com.zenvivo.oversea.recorder.retrofit.service.StoreApi;
import com.zenvivo.oversea.recorder.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.account2.UserManager;
import app.storage.KeyValueStore;
import app.contract2.SignInView;
import app.contract2.RewardsActions;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.collections.CollectionsKt;

/**
 * Presenter for the sign-in view driven through RewardsActions calls. Every call reads the
 * current user id first and returns without a request when it is empty.
 */
public final class RewardsPresenter implements RewardsActions {
    /**
     * Receives every outcome; the action methods call it only from observer callbacks, which run
     * on the main thread.
     */
    public final SignInView view;

    /**
     * Kotlin lazy in its default synchronized mode, so each factory's invoke runs at most once, on
     * the first getValue, and the getters below reuse that service.
     */
    public final Lazy mStoreService = LazyKt.lazy(StoreServiceFactory.INSTANCE);
    public final Lazy mOtherService = LazyKt.lazy(OtherServiceFactory.INSTANCE);
    public final Lazy mChallengeService = LazyKt.lazy(ChallengeServiceFactory.INSTANCE);
    /**
     * Set just before the sign-in data request is subscribed and cleared in both onNext and
     * onError; while it is true, loadSignInData returns at once.
     */
    public boolean signInLoading = false;
    /**
     * Same guard for loadTaskList, cleared on either response path.
     */
    public boolean taskListLoading = false;
    /**
     * Same guard for loadUserAsset.
     */
    public boolean assetLoading = false;

    public RewardsPresenter(SignInView view) {
        this.view = view;
    }

    /**
     * The cast is needed because the Lazy fields are raw; the first call to a getter runs the
     * matching factory.
     */
    public final StoreApi getStoreService() {
        return (StoreApi) mStoreService.getValue();
    }

    public final OtherApi getOtherService() {
        return (OtherApi) mOtherService.getValue();
    }

    public final ChallengeApi getChallengeService() {
        return (ChallengeApi) mChallengeService.getValue();
    }

    public final SignInView getView() {
        return this.view;
    }

    /**
     * 构建任务列表
     *
     * @param data 原始数据
     */
    public final void buildTaskGroups(List<TaskListData> data) {
        // Builds one flat list with a header entry per group followed by entries for its tasks.
        // For group A with tasks t1 and t2 and group B with a null task list, the result is
        // [header A, t1, t2, header B].
        List<TaskGroupData> result = new ArrayList<>();
        for (TaskListData taskListData : data) {
            // Header entry: flag true, the group name and no task.
            result.add(new TaskGroupData(true, taskListData.getTaskName(), null));
            List<TaskListData.Task> tasks = taskListData.getTaskList();
            Collection<TaskGroupData> child = null;
            if (tasks != null) {
                // collectionSizeOrDefault yields the list's size here and serves only as the
                // initial capacity; each task becomes a non-header entry with no name.
                ArrayList<TaskGroupData> childInternal = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tasks, 10));
                for (TaskListData.Task item : tasks) {
                    childInternal.add(new TaskGroupData(false, null, item));
                }
                child = childInternal;
            }
            // A null task list adds no children, but its header was already added, so an empty
            // group still shows its name.
            if (child != null) {
                result.addAll(child);
            }
        }
        // Empty input still reaches the view, as an empty list.
        view.showTaskGroups(result);
    }

    @Override
    public void syncRecordingTime() {
        // A missing key reads as 0; a zero or negative total ends the call before the user id is
        // read.
        int recordSum = KeyValueStore.getInstance().decodeInt("RECORD_TIME", 0);
        if (recordSum <= 0) {
            return;
        }
        String userId = UserManager.Companion.getInstance().getUserId();
        if (userId.length() == 0) {
            return;
        }
        // Sends the whole stored total without clearing it here. Calls made before
        // SyncRecordingObserver sees status 1 and removes RECORD_TIME send the same total again.
        getChallengeService().syncRecording(userId, recordSum)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SyncRecordingObserver());
    }

    @Override
    public void loadSignInData() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // A pending request drops this call without any view update.
        if (signInLoading) return;
        if (userId.length() == 0) return;
        // Set before subscribing, so a second call made while waiting returns at the check above.
        signInLoading = true;
        getStoreService().getSignInData(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<SignInDialogData>>() {
                    @Override
                    public void onNext(NetData<SignInDialogData> data) {
                        LogUtils.d("RewardsPresenter getSignInData data=" + data);
                        // Cleared before the view call, so the view can start a new load from
                        // inside its callback.
                        signInLoading = false;
                        SignInView view = getView();
                        // The dialog needs status 1 and a non-null body; every other outcome,
                        // errors included, shows the failure view.
                        if (data.status_code == 1) {
                            SignInDialogData signData = data.data;
                            if (signData != null) {
                                view.showSignInDialog(signData);
                            } else {
                                view.showSignInFailure();
                            }
                        } else {
                            view.showSignInFailure();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // The flag must be cleared here too, or no later loadSignInData call would
                        // get past the guard.
                        signInLoading = false;
                        getView().showSignInFailure();
                    }
                });
    }

    @Override
    public void claimTaskReward(int taskId) {
        // No loading flag here: each call sends its own request, even for the same taskId.
        String userId = UserManager.Companion.getInstance().getUserId();
        if (userId.length() == 0) {
            return;
        }
        getChallengeService().receiveRewards(userId, taskId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<TaskRewardData>>() {
                    @Override
                    public void onNext(NetData<TaskRewardData> data) {
                        LogUtils.d("RewardsPresenter receiveReward data=" + data);
                        SignInView view = getView();
                        // showTaskReward is used only when a reward is picked from the result
                        // list. A null list, no picked reward, a non-1 status or an error all end
                        // in showSignInSuccess, never a failure view.
                        if (data.status_code == 1) {
                            TaskRewardData rewardData = data.data;
                            // Only the first entry of the result list is used. getOrNull returns
                            // null for an empty list, which then falls through to
                            // showSignInSuccess.
                            List<TaskRewardData.Reward> rewards = rewardData != null ? rewardData.getResultList() : null;
                            TaskRewardData.Reward reward = rewards != null ? CollectionsKt.getOrNull(rewards, 0) : null;
                            if (reward != null) {
                                view.showTaskReward(reward.getRewardType(),
                                        reward.getRewardNumber(),
                                        reward.getMemberTimes());
                            } else {
                                view.showSignInSuccess();
                            }
                        } else {
                            view.showSignInSuccess();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().showSignInSuccess();
                    }
                });
    }

    @Override
    public void loadUserAsset() {
        String userId = UserManager.Companion.getInstance().getUserId();
        // Same pattern as loadSignInData: a pending request or an empty user id returns without a
        // view update.
        if (assetLoading) return;
        if (userId.length() == 0) return;
        // Cleared in both callbacks below before any view call.
        assetLoading = true;
        getStoreService().getUserAsset(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<AssetData>>() {
                    @Override
                    public void onNext(NetData<AssetData> data) {
                        LogUtils.d("RewardsPresenter getUserAsset data=" + data);
                        assetLoading = false;
                        SignInView view = getView();
                        // The coin total reaches showCoinTotal only on status 1 with a non-null
                        // body. Every other outcome, errors included, calls showCoinTotalFailed.
                        if (data.status_code == 1) {
                            AssetData record = data.data;
                            if (record != null) {
                                view.showCoinTotal(
                                        record.getAllCoinNumber());
                            } else {
                                view.showCoinTotalFailed();
                            }
                        } else {
                            view.showCoinTotalFailed();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        assetLoading = false;
                        getView().showCoinTotalFailed();
                    }
                });
    }

    @Override
    public void loadTaskList() {
        // The user id is read before the guard is checked, but neither check has side effects, so
        // their order does not change the result.
        String userId = UserManager.Companion.getInstance().getUserId();
        if (taskListLoading) return;
        if (userId.length() == 0) return;
        taskListLoading = true;
        getChallengeService().getTaskList(userId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<List<TaskListData>>>() {
                    @Override
                    public void onNext(NetData<List<TaskListData>> data) {
                        // Cleared before the result is handled, so a view callback can start
                        // another load.
                        taskListLoading = false;
                        LogUtils.d("RewardsPresenter getTaskList data=" + data);
                        if (data.status_code == 1) {
                            List<TaskListData> listData = data.data;
                            if (listData != null) {
                                // Status 1 with a body goes through buildTaskGroups. A null body,
                                // another status or an error all give the view an empty list, so
                                // it cannot tell a failure from having no tasks.
                                buildTaskGroups(listData);
                            } else {
                                getView().showTaskGroups(new ArrayList<>());
                            }
                        } else {
                            getView().showTaskGroups(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        taskListLoading = false;
                        getView().showTaskGroups(new ArrayList<>());
                    }
                });
    }

    @Override
    public void redeemGiftCode(String code) {
        // No loading flag; the code string is sent as given, with no null or blank check here.
        String userId = UserManager.Companion.getInstance().getUserId();
        if (userId.length() == 0) return;
        getOtherService().exchangeGiftPack(userId, code)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<RewardData>>() {
                    @Override
                    public void onNext(NetData<RewardData> data) {
                        // Logs only the body, not the status fields.
                        LogUtils.d("RewardsPresenter exchangeGiftPack data=" + data.data);
                        SignInView view = getView();
                        if (data.status_code == 1) {
                            RewardData rewardData = data.data;
                            // A reward needs status 1 and a non-null body; otherwise the server's
                            // status_msg is shown, even when the status is 1.
                            if (rewardData != null) {
                                view.showGiftCodeRedeemed(
                                        rewardData.getRewardType(),
                                        rewardData.getRewardNumber());
                            } else {
                                view.showSignInMessage(data.status_msg);
                            }
                        } else {
                            view.showSignInMessage(data.status_msg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        // Network errors show the message carried by ErrorMsg through the same
                        // view method.
                        getView().showSignInMessage(msg.getStatus_msg());
                    }
                });
    }

    @Override
    public void signIn() {
        String id = UserManager.Companion.getInstance().getUserId();
        if (id.length() == 0) {
            return;
        }
        // Sends the current time in milliseconds since the epoch alongside the user id.
        getStoreService().signIn(id, System.currentTimeMillis())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<NetData<SignInData>>() {
                    @Override
                    public void onNext(NetData<SignInData> data) {
                        LogUtils.d("RewardsPresenter signIn data=" + data);
                        SignInView view = getView();
                        if (data.status_code == 1) {
                            SignInData signInData = data.data;
                            if (signInData != null) {
                                // Only status 1 with a body whose signCheck is 1 leads to
                                // showBonus with type, amount and member times. Every other path,
                                // errors included, ends in exactly one hideSignInLoading call.
                                if (signInData.getSignCheck() == 1) {
                                    view.showBonus(
                                            signInData.getSignRewardType(),
                                            signInData.getSignRewardNumber(),
                                            signInData.getMemberTimes());
                                } else {
                                    view.hideSignInLoading();
                                }
                            } else {
                                view.hideSignInLoading();
                            }
                        } else {
                            view.hideSignInLoading();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        getView().hideSignInLoading();
                    }
                });
    }
}
