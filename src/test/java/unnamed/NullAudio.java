/*
 * A MixerProvider offering one mixer built as a dynamic proxy. Its only line is another proxy that
 * keeps the opened format, counts the bytes written and sleeps for as long as they would take to
 * play. Methods it does not handle return an empty value for their type.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the phone's loudspeaker, which the test machine lacks: one mixer whose output line
 * takes the sound in real time and drops it, so that MIDI players open, play and end.
 */
public class NullAudio extends MixerProvider {
    /**
     * The empty braces make an anonymous subclass, since Mixer.Info's constructor is protected;
     * the same object names the provider's mixer and is returned by it.
     */
    private static final Mixer.Info INFO = new Mixer.Info("null", "tests", "drops all sound", "1") {
    };

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[]{INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        return (Mixer) Proxy.newProxyInstance(Mixer.class.getClassLoader(), new Class[]{Mixer.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                String name = method.getName();
                if (name.equals("getMixerInfo")) {
                    return INFO;
                } else if (name.equals("getSourceLineInfo")) {
                    return new Line.Info[]{new DataLine.Info(SourceDataLine.class, null)};
                } else if (name.equals("isLineSupported")) {
                    // Only source data lines are supported; any other line class gets false.
                    return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
                } else if (name.equals("getLine")) {
                    // Each getLine gives a new line with its own state.
                    return line();
                }
                return empty(method);
            }
        });
    }

    private static SourceDataLine line() {
        return (SourceDataLine) Proxy.newProxyInstance(SourceDataLine.class.getClassLoader(), new Class[]{SourceDataLine.class},
                new InvocationHandler() {
                    // Set by open, and the open and running flags report true once it is set.
                    private AudioFormat format;
                    // 4096 until open passes a size; available returns it too, so a writer always
                    // sees the whole buffer free.
                    private int bufferSize = 4096;
                    // Total bytes taken, the basis of every position the line reports.
                    private long written;

                    public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                        String name = method.getName();
                        if (name.equals("open") && args != null && args.length > 0) {
                            format = (AudioFormat) args[0];
                            bufferSize = args.length > 1 ? ((Integer) args[1]).intValue() : bufferSize;
                        } else if (name.equals("write")) {
                            int length = ((Integer) args[2]).intValue();
                            written += length;
                            // E.g. 44100 Hz, 4-byte frames and 17640 bytes sleep
                            // 1000×17640/(44100×4) = 100 ms.
                            Thread.sleep((long) (1000L * length / (format.getFrameRate() * format.getFrameSize())));
                            return length;
                        } else if (name.equals("getFormat")) {
                            return format;
                        } else if (name.equals("getBufferSize") || name.equals("available")) {
                            return bufferSize;
                        } else if (name.equals("getLongFramePosition")) {
                            return written / format.getFrameSize();
                        } else if (name.equals("getFramePosition")) {
                            return (int) (written / format.getFrameSize());
                        } else if (name.equals("getMicrosecondPosition")) {
                            // 44100 frames at 44100 Hz give 1000000 microseconds.
                            return (long) (written / format.getFrameSize() * 1000000L / format.getFrameRate());
                        } else if (name.equals("getLineInfo")) {
                            return new DataLine.Info(SourceDataLine.class, format);
                        } else if (name.equals("getControls")) {
                            return new Control[0];
                        } else if (name.equals("isOpen") || name.equals("isRunning") || name.equals("isActive")) {
                            // Stop and close fall through to empty, so they never clear format and
                            // these states stay true.
                            return format != null;
                        }
                        return empty(method);
                    }
                });
    }

    /**
     * Returns false or zero for boolean, int, long and float results, and null otherwise, which
     * also serves void.
     */
    private static Object empty(Method method) {
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        }
        return null;
    }
}
