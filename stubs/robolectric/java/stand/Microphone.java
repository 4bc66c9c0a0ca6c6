// Stand-in for the device's microphone under Robolectric (stubs/robolectric: on the test class path, for
// tests and the start). Robolectric's ShadowAudioRecord reads from the source installed here, which
// serves the 16 kHz mono 16-bit PCM the run or test supplies, in order, each byte once. With nothing
// left to serve a read waits a little and returns 0 bytes, so a recorder's loop keeps turning and can be
// stopped. Without this source Robolectric serves endless silence as fast as it is read.
package stand;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;

public final class Microphone implements ShadowAudioRecord.AudioRecordSource {
    public static final int SAMPLE_RATE = 16000;
    private static final long IDLE_WAIT_MS = 10;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private byte[] queue = new byte[0];
    private int position;
    private long served;
    /** The reader came back for more after everything queued was taken (so it has dealt with it). */
    private boolean readerIdle;

    private Microphone() {
    }

    /** Installs a microphone that has nothing to say yet. */
    public static Microphone install() {
        Microphone microphone = new Microphone();
        ShadowAudioRecord.setSource(microphone);
        return microphone;
    }

    public static void uninstall() {
        ShadowAudioRecord.clearSource();
    }

    /** Queues PCM (little-endian 16-bit samples) for the recorder to read. */
    public synchronized void say(byte[] pcm) {
        pending.write(pcm, 0, pcm.length);
        readerIdle = false;
        notifyAll();
    }

    /**
     * Waits until everything queued has been read and the reader has asked for more (it has dealt
     * with the last piece); false on timeout.
     */
    public synchronized boolean awaitHeard(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (position < queue.length || pending.size() > 0 || !readerIdle) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(Math.min(left, 20));
        }
        return true;
    }

    /** Bytes read so far. */
    public synchronized long served() {
        return served;
    }

    @Override
    public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        if (!refill()) {
            return 0;
        }
        int count = Math.min(sizeInBytes, queue.length - position);
        System.arraycopy(queue, position, audioData, offsetInBytes, count);
        position += count;
        served += count;
        notifyAll();
        return count;
    }

    @Override
    public synchronized int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        if (!refill()) {
            return 0;
        }
        int count = Math.min(sizeInShorts, (queue.length - position) / 2);
        for (int i = 0; i < count; i++) {
            audioData[offsetInShorts + i] = (short) ((queue[position] & 0xFF) | (queue[position + 1] << 8));
            position += 2;
        }
        served += 2L * count;
        notifyAll();
        return count;
    }

    private boolean refill() {
        if (position >= queue.length) {
            if (pending.size() == 0) {
                readerIdle = true;
                notifyAll();
                try {
                    wait(IDLE_WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (pending.size() == 0) {
                return false;
            }
            queue = pending.toByteArray();
            pending.reset();
            position = 0;
        }
        return true;
    }

    /** ms of a sine tone of the given amplitude (0..32767) at 440 Hz, as 16 kHz mono PCM. */
    public static byte[] tone(int ms, int amplitude) {
        int samples = SAMPLE_RATE * ms / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) Math.round(amplitude * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }
}
