package audio;

/**
 * Decoded audio of a file for the wave view (FileWaveView.setSoundFile); nothing builds one yet.
 */
public class SoundFile {
}
