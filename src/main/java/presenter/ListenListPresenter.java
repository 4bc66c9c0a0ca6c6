/*
 * Loads the listening lists into the group view. With an empty user id it builds one default list
 * locally on an IO thread, counting the listen records queried with argument 0, then saves and
 * shows it. Otherwise it queries ListenApi. On status 1 the mapping step, still on the IO thread,
 * writes the server lists to the local table for that user and adds the local listen-record count
 * to the default list before the view shows them. The two DAOs are created once in the constructor
 * from the application context.
 */
package presenter;

import com.zenvivo.oversea.recorder.R;
import android.content.Context;

import com.zenvivo.oversea.recorder.MyApplication;
import com.zenvivo.oversea.recorder.db.dao.TbListenDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.retrofit.ErrorMsg;
import com.zenvivo.oversea.recorder.retrofit.NetData;
import com.zenvivo.oversea.recorder.retrofit.NetObserver;
import com.zenvivo.oversea.recorder.retrofit.RM;
import com.zenvivo.oversea.recorder.retrofit.service.ListenApi;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

import app.contract2.ListenGroupView;
import app.contract2.AddToListActions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class ListenListPresenter
  implements AddToListActions
{
  public final ListenGroupView view;
  /**
   * Retrofit service built once per presenter and reused for each loadListens call.
   */
  public final ListenApi listenApi;
  public final TbListenDao listenDao;
  public final TbRecordInfoDao recordInfoDao;

  public ListenListPresenter(ListenGroupView view)
  {
    Intrinsics.checkNotNullParameter(view, "view");
    this.view = view;
    this.listenApi = RM.getInstance().create(ListenApi.class);
    Context context = MyApplication.getAppContext();
    Intrinsics.checkNotNullExpressionValue(context, "getContext()");
    this.listenDao = new TbListenDao(context);
    context = MyApplication.getAppContext();
    Intrinsics.checkNotNullExpressionValue(context, "getContext()");
    this.recordInfoDao = new TbRecordInfoDao(context);
  }

  /**
   * Runs inside the map step of the empty-user path, so the database query and createOrUpdate
   * happen on the IO scheduler; the item argument is only the placeholder emitted by
   * Observable.just.
   */
  public static final TbListen createDefaultListen(ListenListPresenter presenter, String item)
  {
    Intrinsics.checkNotNullParameter(presenter, "presenter");
    Intrinsics.checkNotNullParameter(item, "it");
    TbListen listen = new TbListen();
    String menuName = MyApplication.getAppContext().getString(R.string.default_listening_list);
    Intrinsics.checkNotNullExpressionValue(menuName, "getContext().getString(R…g.default_listening_list)");
    listen.setMenuName(menuName);
    List<TbRecordInfo> records = presenter.recordInfoDao.queryListenRecords(0);
    // With no local records the file count is left as TbListen starts it.
    if (!records.isEmpty()) {
      listen.setFileNum(records.size());
    }
    presenter.listenDao.createOrUpdate(listen);
    return listen;
  }

  public static final void showDefaultListen(ListenListPresenter presenter, TbListen listen)
  {
    Intrinsics.checkNotNullParameter(presenter, "presenter");
    ListenGroupView groupView = presenter.view;
    Intrinsics.checkNotNullExpressionValue(listen, "it");
    // Wraps the single default list in a mutable list because showListenGroup takes a list.
    groupView.showListenGroup(kotlin.collections.CollectionsKt.mutableListOf(new TbListen[] { listen }));
  }

  // Saves the server lists and adds the local listen records to the default list's count
  public static final NetData<List<TbListen>> mergeListenResult(ListenListPresenter presenter, String userId, NetData<List<TbListen>> result)
  {
    Intrinsics.checkNotNullParameter(presenter, "presenter");
    Intrinsics.checkNotNullParameter(userId, "$userId");
    Intrinsics.checkNotNullParameter(result, "it");
    // Non-success replies pass through unchanged, and the observer then ignores them.
    if (result.status_code == 1)
    {
      TbListenDao listenDao = presenter.listenDao;
      List<TbListen> listens = result.data;
      Intrinsics.checkNotNullExpressionValue(listens, "it.data");
      listenDao.updateListens(listens, userId);
      Context context = MyApplication.getAppContext();
      Intrinsics.checkNotNullExpressionValue(context, "getContext()");
      TbRecordInfoDao recordDao = new TbRecordInfoDao(context);
      List<TbRecordInfo> records = recordDao.queryListenRecords(0);
      // The block runs only when at least one local listen record exists.
      if ((!records.isEmpty()) && (records.size() != 0))
      {
        Iterator<TbListen> iterator = result.data.iterator();
        while (iterator.hasNext())
        {
          TbListen listen = iterator.next();
          // Only the first list whose isDefault is 1 is adjusted; the break stops after it.
          // Example: a server count of 3 plus 2 local records gives 5.
          if (listen.isDefault() == 1)
          {
            listen.setFileNum(listen.getFileNum() + records.size());
            break;
          }
        }
      }
    }
    return result;
  }

  public final ListenGroupView getView() {
    return this.view;
  }

  @Override
  public void loadListens(String userId) {
    Intrinsics.checkNotNullParameter(userId, "userId");
    if (userId.length() == 0) {
      // No user: the list comes only from the local database, with no network call.
      Observable.just("").map(item -> createDefaultListen(this, item)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(listen -> showDefaultListen(this, listen));
    }
    else {
      // map sits before observeOn, so the database writes in mergeListenResult stay on the IO
      // thread and only the view update moves to the main thread.
      this.listenApi.queryListenList().subscribeOn(Schedulers.io()).map(result -> mergeListenResult(this, userId, result)).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetObserver<NetData<List<TbListen>>>() {
        @Override
        public void onNext(NetData<List<TbListen>> result) {
          Intrinsics.checkNotNullParameter(result, "t");
          // Non-success codes show nothing. Only transport errors reach showListenStatus.
          if (result.status_code == 1) {
            ListenGroupView groupView = ListenListPresenter.this.getView();
            Object listens = result.data;
            Intrinsics.checkNotNullExpressionValue(listens, "t.data");
            groupView.showListenGroup((List)listens);
          }
        }

        @Override
        public void onError(ErrorMsg msg) {
          ListenGroupView groupView = ListenListPresenter.this.getView();
          String message = MyApplication.getAppContext().getString(R.string.text_network_error);
          Intrinsics.checkNotNullExpressionValue(message, "getContext().getString(R…tring.text_network_error)");
          // Passes status 3 with the localized network-error text.
          groupView.showListenStatus(3, message);
        }
      });
    }
  }
}
