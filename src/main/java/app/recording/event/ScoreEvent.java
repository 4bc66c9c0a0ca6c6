/*
 * BaseEvent carrying one double score, fixed at construction and read through getScore.
 */
package app.recording.event;

import app.account2.BaseEvent;

public final class ScoreEvent extends BaseEvent {
    public final double score;

    public ScoreEvent(double score) {
        super();
        this.score = score;
    }

    public final double getScore() {
        return this.score;
    }
}
