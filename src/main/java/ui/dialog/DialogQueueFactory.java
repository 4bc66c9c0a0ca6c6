/*
 * Supplies the creation function that DialogQueue's synchronized lazy holder calls once to build
 * the shared queue instance.
 */
package ui.dialog;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DialogQueueFactory extends Lambda<DialogQueue> implements Function0<DialogQueue> {
    public static final DialogQueueFactory instance = new DialogQueueFactory();

    public DialogQueueFactory() {
        super(0);
    }

    public final DialogQueue invoke() {
        return new DialogQueue();
    }
}
