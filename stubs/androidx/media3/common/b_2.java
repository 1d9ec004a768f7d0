// Stand-in for the media library's format class (outside library, not served by any registry).
package androidx.media3.common;

public final class b_2 {
}
