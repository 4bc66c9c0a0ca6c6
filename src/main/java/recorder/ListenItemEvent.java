/*
 * Immutable event holding a selected TbListen and its index; unlike the other events here it does
 * not extend BaseEvent.
 */
package recorder;

import com.zenvivo.oversea.recorder.entity.TbListen;

public final class ListenItemEvent {

    public final TbListen listen;
    public final int index;

    public ListenItemEvent(int index, TbListen selectedListen) {
        this.index = index;
        this.listen = selectedListen;
    }

    public final int getIndex() {
        return this.index;
    }
}
