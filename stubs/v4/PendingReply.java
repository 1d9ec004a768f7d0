// Stand-in for the outside library's reply kept for later (not served by any registry).
package v4;

import results.MethodResult;

public final class PendingReply {
    public final MethodResult reply;

    public PendingReply(MethodResult reply) {
        this.reply = reply;
    }
}
