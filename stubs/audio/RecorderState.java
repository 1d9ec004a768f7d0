// Stand-in for the audio recorder's states.
package audio;

public enum RecorderState {
    PAUSE, RECORD, STOP;

    public int code() {
        return ordinal();
    }
}
