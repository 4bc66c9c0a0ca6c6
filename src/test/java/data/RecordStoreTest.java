/*
 * The tests write rows through the DAOs using the Robolectric application context and read them
 * back, so they check the DAOs' queries and deletes. The user field is built from
 * System.nanoTime(). It is part of every file id and name, and record() sets it as the owner of
 * each row it builds. The first test also stores that user under USER_ID in KeyValueStore before
 * it searches by name. The other tests pass the user to the DAO calls directly.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenvivo.oversea.recorder.R;
import com.zenvivo.oversea.recorder.db.dao.AudioMarkDao;
import com.zenvivo.oversea.recorder.db.dao.LocalImportFileDao;
import com.zenvivo.oversea.recorder.db.dao.TbListenDao;
import com.zenvivo.oversea.recorder.db.dao.TbRecordInfoDao;
import com.zenvivo.oversea.recorder.entity.AudioMark;
import com.zenvivo.oversea.recorder.entity.PageQueue;
import com.zenvivo.oversea.recorder.entity.TbListen;
import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import app.storage.KeyValueStore;

/**
 * The recorder database (ORMLite over the platform's SQLite): the record list's rules per user,
 * marks kept by fileId, the listen folders, the import check and the drop of rows whose file is
 * gone. Ids are unique per test, so rows other tests left in the database don't count.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * nanoTime differs from one test instance to the next, so each test gets its own ids and
     * names.
     */
    private final String user = "user" + System.nanoTime();

    /**
     * Builds a row owned by this test's user, with createTime equal to updateTime so that sorting
     * by either gives the same order. isWavLoad2Net is set to true on every row.
     */
    private TbRecordInfo record(String fileId, String name, long updateTime) {
        TbRecordInfo r = new TbRecordInfo();
        r.fileId = fileId;
        r.fileName = name;
        r.userInfoID = user;
        r.updateTime = updateTime;
        r.createTime = updateTime;
        r.isWavLoad2Net = true;
        return r;
    }

    private AudioMark mark(String fileId, long timeStamp) {
        AudioMark m = new AudioMark();
        m.setFileId(fileId);
        m.setTimeStamp(timeStamp);
        // The text comes from the timestamp, so two marks on one file have different texts.
        m.setText("mark at " + timeStamp);
        return m;
    }

    @Test
    public void recordWithMarksIsFoundPagedUpdatedAndDeletedWithItsMarks() {
        TbRecordInfoDao records = new TbRecordInfoDao(context);
        AudioMarkDao marks = new AudioMarkDao(context);
        KeyValueStore.getInstance().encode("USER_ID", user);
        String meeting = user + "-meeting";
        // The update times are base+300, base+200 and base+100, which puts meeting, lecture and
        // call in newest-first order for paging.
        records.create(record(meeting, "Weekly meeting " + user, 1_700_000_300L));
        records.create(record(user + "-lecture", "Lecture " + user, 1_700_000_200L));
        records.create(record(user + "-call", "Phone call " + user, 1_700_000_100L));
        // This row is the newest and has a similar name, but another user owns it. That keeps it
        // out of this user's page total of 3 and out of queryRecordAll.
        TbRecordInfo otherUsers = record("other-" + user, "Weekly meeting of another " + user, 1_700_000_400L);
        otherUsers.userInfoID = "someone else";
        records.create(otherUsers);
        marks.create(mark(meeting, 1500));
        marks.create(mark(meeting, 4200));

        assertEquals("Weekly meeting " + user, records.queryRecordByFileId(meeting).fileName);
        // The query is part of one name, and only the meeting row's name contains it.
        List<TbRecordInfo> found = records.searchRecordList("meeting " + user);
        assertEquals(1, found.size());
        assertEquals(meeting, found.get(0).fileId);
        // The import check finds an existing record by its file name and reports true.
        assertTrue(new LocalImportFileDao(context).queryForRecordFileId("Lecture " + user));

        // Page 0 with size 2 holds the two newest rows, meeting and lecture. The total counts all
        // 3 of the user's rows.
        PageQueue<TbRecordInfo> first = records.queryRecordPage(user, 0, 2);
        assertEquals(3, first.getTotal());
        assertEquals(2, first.getRecords().size());
        assertEquals(meeting, first.getRecords().get(0).fileId);
        // Page 1 with size 2 holds the rows left over, 3 - 2 = 1, which is the call.
        PageQueue<TbRecordInfo> second = records.queryRecordPage(user, 1, 2);
        assertEquals(1, second.getRecords().size());
        assertEquals(user + "-call", second.getRecords().get(0).fileId);

        // Millisecond times are stored in seconds, like the server's.
        TbRecordInfo edited = records.queryRecordByFileId(user + "-call");
        // 1_700_000_900_123 ms is read back as 1_700_000_900 s, so the last three digits are
        // dropped.
        edited.updateTime = 1_700_000_900_123L;
        assertTrue(records.updateRecord(edited));
        assertEquals(1_700_000_900L, records.queryRecordByFileId(user + "-call").updateTime);
        // The call now has the newest time, so it moves to the top of page 0.
        assertEquals(user + "-call", records.queryRecordPage(user, 0, 1).getRecords().get(0).fileId);

        // Deletes one mark by fileId and timestamp, which leaves only the mark at 4200.
        marks.deleteMark(meeting, 1500);
        assertEquals(1, marks.queryForMarkFileId(meeting).size());
        // Deleting the record does not remove its marks. deleteForMarkFileId removes them
        // afterwards and returns 1, the one mark that was left.
        records.delete(records.queryRecordByFileId(meeting));
        assertEquals(1, marks.deleteForMarkFileId(meeting));
        assertNull(records.queryRecordByFileId(meeting));
        assertTrue(marks.queryForMarkFileId(meeting).isEmpty());
        // Only the lecture and the call are left.
        assertEquals(2, records.queryRecordAll(user).size());
    }

    @Test
    public void defaultListenFolderIsCreatedOnceAndCountsItsRecords() {
        TbListenDao listens = new TbListenDao(context);
        listens.createDefaultListen();
        // With an empty user id, the list holds the default folder, named from the app's string
        // resource.
        List<TbListen> defaults = listens.queryListenList("");
        assertFalse(defaults.isEmpty());
        assertEquals(context.getString(R.string.default_listening_list), defaults.get(0).getMenuName());
        // A second call must not add another default folder.
        listens.createDefaultListen();
        assertEquals(defaults.size(), listens.queryListenList("").size());

        TbListen folder = new TbListen();
        folder.setMenuId(77);
        folder.setMenuName("Podcasts");
        folder.setFileNum(2);
        // The second call uses the same menu id 77, so it replaces this folder's name and count
        // instead of adding a row.
        listens.updateListens(java.util.Collections.singletonList(folder), user);
        TbListen renamed = new TbListen();
        renamed.setMenuId(77);
        renamed.setMenuName("Talks");
        renamed.setFileNum(3);
        listens.updateListens(java.util.Collections.singletonList(renamed), user);
        List<TbListen> mine = listens.queryListenList(user);
        assertEquals(1, mine.size());
        assertEquals("Talks", mine.get(0).getMenuName());
        assertEquals(3, mine.get(0).getFileNum());
        // An unknown menu id gives a row with menuId -1 rather than null.
        assertEquals(-1, listens.queryListen(78).getMenuId());
    }

    @Test
    public void localListDropsRowsWhoseFileIsGone() throws Exception {
        TbRecordInfoDao records = new TbRecordInfoDao(context);
        File kept = new File(context.getFilesDir(), user + ".wav");
        // A real file on disk, so this row's path exists.
        assertTrue(kept.createNewFile());
        TbRecordInfo present = record(user + "-present", "Present " + user, 3);
        present.filePath = kept.getPath();
        TbRecordInfo gone = record(user + "-gone", "Gone " + user, 2);
        gone.filePath = new File(context.getFilesDir(), user + "-missing.wav").getPath();
        TbRecordInfo pathless = record(user + "-pathless", "No path " + user, 1);
        // An empty path counts as having no file.
        pathless.filePath = "";
        records.create(present);
        records.create(gone);
        records.create(pathless);

        // Only the row with an existing file is returned. As the following asserts show, the other
        // two rows are also deleted from the database.
        List<TbRecordInfo> local = records.queryLocalFiles(user);
        assertEquals(1, local.size());
        assertEquals(user + "-present", local.get(0).fileId);
        assertEquals(1, records.queryRecordAll(user).size());
        // After that drop, the import check no longer finds the name of the gone row.
        assertFalse(new LocalImportFileDao(context).queryForRecordFileId("Gone " + user));
    }
}
