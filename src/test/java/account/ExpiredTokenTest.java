/*
 * Signs a user in on the stub server, saves one record under that user's id, then expires the
 * token the app holds. Cycling the main activity through pause, stop, restart, start and resume
 * makes the me tab ask the server again. The test then expects LoginActivity next, an empty token,
 * no records left for the user and the main activity finishing.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;
import com.zenvivo.oversea.recorder.ui.activity.LoginActivity;
import com.zenvivo.oversea.recorder.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account2.UserManager;
import stubserver.StubServer;

/** A session the server has expired (10006) logs the app out: token and local records go, login shows. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredTokenTest {
    private long userId;

    @Before
    public void signedIn() {
        StubServer.start();
        StubServer.reset();
        userId = Ui.signedIn("kim@example.com", "secret123");
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> app = Ui.meTab();
        MainActivity main = app.get();
        TbRecordInfoDao records = new TbRecordInfoDao(RuntimeEnvironment.getApplication());
        TbRecordInfo mine = new TbRecordInfo();
        mine.userInfoID = String.valueOf(userId);
        // One record is saved first, so the empty query at the end shows the logout removed it and
        // not that there was never one.
        records.create(mine);
        assertEquals(1, records.queryRecordAll(String.valueOf(userId)).size());

        // The token is read from UserManager after sign-in, so the server rejects exactly the
        // token the app sends.
        StubServer.expireToken(UserManager.Companion.getInstance().getToken());
        // the user leaves the app and comes back: the me tab asks the server again
        app.pause().stop().restart().start().resume();

        Ui.next(main, LoginActivity.class);
        // After logout the token is an empty string, not null.
        assertEquals("", UserManager.Companion.getInstance().getToken());
        assertTrue(records.queryRecordAll(String.valueOf(userId)).isEmpty());
        assertTrue(main.isFinishing());
    }
}
