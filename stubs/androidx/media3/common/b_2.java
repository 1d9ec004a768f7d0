// Stand-in for the media library's format class.
package androidx.media3.common;

public final class b_2 {
}
