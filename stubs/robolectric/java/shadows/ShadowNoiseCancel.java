// Stand-in for the native NoiseCancel library (libNoiseCancel.so, behind
// com.zenvivo.oversea.recorder.jni.NoiseCancel), which can't be loaded on the JVM. A Robolectric shadow:
// it lives on the test class path (stubs/robolectric/java, added by the pom as test sources) and is
// registered for every Robolectric run, tests and the start, in src/test/resources/robolectric.properties
// (shadows=shadows.ShadowNoiseCancel). The class's static initializer (System.loadLibrary) is
// skipped; there is no denoiser here, so the samples pass through unchanged.
package shadows;

import com.zenvivo.oversea.recorder.jni.NoiseCancel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

@Implements(NoiseCancel.class)
public class ShadowNoiseCancel {

    /** Replaces NoiseCancel's static initializer: no native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** The first numSampleRead samples, as they came (no noise reduction without the library). */
    @Implementation
    protected static short[] noiseCancel(boolean enableNoise, short[] samples, int numSampleRead, double noiseThreshold) {
        return Arrays.copyOf(samples, Math.max(0, Math.min(numSampleRead, samples.length)));
    }
}
