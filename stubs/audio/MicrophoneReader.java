// Stand-in for the audio recorder's microphone reader.
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.util.Arrays;

public final class MicrophoneReader {
    public final AudioRecord audioRecord;
    private final byte[] buffer;

    public MicrophoneReader(AudioFormat config, MediaFormat format) {
        buffer = new byte[format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)];
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                config.getChannelMask(), config.getEncoding(), buffer.length);
    }

    /** The bytes of one read; empty when nothing came. */
    public byte[] read() {
        return Arrays.copyOf(buffer, Math.max(0, audioRecord.read(buffer, 0, buffer.length)));
    }
}
