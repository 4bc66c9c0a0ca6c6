/*
 * Keeps playback state in one lazily created instance: the current record list, an index into it
 * and a playing flag. setRecords copies the given records into its own list, and getCurrentRecord
 * returns the element at currentIndex or null.
 */
package app.account2;

import com.zenvivo.oversea.recorder.entity.TbRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordManager {

  public static RecordManager instance;
  /**
   * 3 * 60 * 60 = 10800.
   */
  public int maxDuration = 3 * 60 * 60;

  public boolean playing;

  public List<TbRecordInfo> records = new ArrayList<>();

  public HashMap<String, Integer> counts = new HashMap<>();
  public boolean enabled = true;
  public int currentIndex = 0;

  public static RecordManager getInstance() {
    if (instance == null) {
      synchronized (RecordManager.class) {
        if (instance == null) {
          instance = new RecordManager();
        }
      }
    }
    return instance;
  }

  public boolean isPlaying() {
    return playing;
  }

  public void setPlaying(boolean playing) {
    this.playing = playing;
  }

  public List<TbRecordInfo> getRecords() {
    return records;
  }

  public void setRecords(List<TbRecordInfo> records) {
    // Clearing comes first, so a null argument empties the list, and copying means later changes
    // to the caller's list don't reach this one.
    this.records.clear();
    if (records != null) {
      this.records.addAll(records);
    }
  }

  public TbRecordInfo getCurrentRecord() {

    // With 3 records, index 3 fails the size test and gives null; a negative index passes it, and
    // the exception from get is caught, also giving null.
    if (records != null && records.size() > currentIndex) {
      try {
        return records.get(currentIndex);
      } catch (Exception e) {
        return null;
      }


    }
    return null;
  }

  public void setCurrentIndex(int index) {
    // No range check; getCurrentRecord handles values out of range.
    currentIndex = index;
  }

}
