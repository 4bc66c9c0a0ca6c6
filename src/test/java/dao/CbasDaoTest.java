package dao;

import static org.junit.Assert.assertEquals;

import app.database.CaptureDatabaseProvider;

import org.robolectric.RuntimeEnvironment;

import com.zenvivo.hxcbas.database.HxCbasRoomDatabase;
import com.zenvivo.hxcbas.database.entity.HxCbasDataEntity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The analytics record store: records are kept per processor type, handed out oldest first in
 * batches, and an uploaded batch is removed by its time window.
 */
@RunWith(RobolectricTestRunner.class)
public class CbasDaoTest {
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        io.shutdownNow();
    }

    /** Room refuses database work on the main thread, so each step runs on a worker. */
    private <T> T onWorker(Callable<T> work) throws Exception {
        return io.submit(work).get();
    }

    @Test
    public void batchesAreOldestFirstPerTypeAndUploadedWindowIsRemoved() throws Exception {
        HxCbasRoomDatabase db = CaptureDatabaseProvider.instance.getDatabase(RuntimeEnvironment.getApplication());
        CbasDao dao = db.getCbasDao();
        onWorker(() -> {
            dao.insert(new HxCbasDataEntity(null, 1, "{\"n\":3}", 3000L));
            dao.insert(new HxCbasDataEntity(null, 1, "{\"n\":1}", 1000L));
            dao.insert(new HxCbasDataEntity(null, 2, "{\"other\":1}", 1500L));
            dao.insert(new HxCbasDataEntity(null, 1, "{\"n\":2}", 2000L));
            dao.insert(new HxCbasDataEntity(null, 1, "{\"later\":1}", 9000L));
            return null;
        });

        List<HxCbasDataEntity> batch = onWorker(() -> dao.query(5000L, 1, 2));
        assertEquals(2, batch.size());
        assertEquals(1000L, batch.get(0).getTimestamp());
        assertEquals("{\"n\":2}", batch.get(1).getJson());

        // The uploader passes the batch's first and last time, in either order.
        onWorker(() -> {
            dao.update(batch.get(1).getTimestamp(), batch.get(0).getTimestamp(), 1);
            return null;
        });
        List<HxCbasDataEntity> rest = onWorker(() -> dao.query(Long.MAX_VALUE, 1, 10));
        assertEquals(2, rest.size());
        assertEquals(3000L, rest.get(0).getTimestamp());
        assertEquals(9000L, rest.get(1).getTimestamp());

        Integer otherType = onWorker(() -> BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.first(dao.count(2), continuation)));
        assertEquals(Integer.valueOf(1), otherType);
    }
}
