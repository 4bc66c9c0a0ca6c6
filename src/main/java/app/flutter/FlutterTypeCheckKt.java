/*
 * A single runtime instanceof check over the value types accepted as they are, with no conversion
 * attempted.
 */
package app.flutter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlutterTypeCheckKt {

    /** 判断对象是否属于可直接传给Flutter的类型 */
    public static final boolean isFlutterCompatible(Object $this$canTransToFlutter) {
        Intrinsics.checkNotNullParameter($this$canTransToFlutter, "$this$canTransToFlutter");
        // Matching goes by runtime class only. Long, Float, other boxed numbers and arrays other
        // than byte[], int[] and double[] return false, while any List or Map passes without its
        // elements being checked.
        return $this$canTransToFlutter instanceof Boolean || $this$canTransToFlutter instanceof Integer || $this$canTransToFlutter instanceof Double ||
                $this$canTransToFlutter instanceof String || $this$canTransToFlutter instanceof byte[] ||
                $this$canTransToFlutter instanceof int[] || $this$canTransToFlutter instanceof double[] ||
                $this$canTransToFlutter instanceof ArrayList || $this$canTransToFlutter instanceof HashMap ||
                $this$canTransToFlutter instanceof List || $this$canTransToFlutter instanceof Map;
    }

}
