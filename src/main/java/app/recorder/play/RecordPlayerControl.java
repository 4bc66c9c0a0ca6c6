/*
 * PlayerControl plus preparation, either generic or for a file path and id.
 */
package app.recorder.play;

public interface RecordPlayerControl extends PlayerControl {
    void prepare();

    void prepareFile(String filePath, int fileId);
}
