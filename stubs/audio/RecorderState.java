// Stand-in for the audio recorder's states (outside library, not served by any registry).
package audio;

public enum RecorderState {
    PAUSE, RECORD, STOP;

    public int code() {
        return ordinal();
    }
}
