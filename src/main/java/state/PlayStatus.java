package state;

/**
 * Play status reported to Flutter by its ordinal: playing 0, pause 1, loading 2, finish 3 (as
 * RecordPlaybackPresenter.toPlayStatusCode maps the player states).
 */
public enum PlayStatus {
    playing,
    pause,
    loading,
    finish
}
