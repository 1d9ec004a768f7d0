// Stand-in for an outside library's reply kept for later.
package v4;

import results.MethodResult;

public final class PendingReply {
    public final MethodResult reply;

    public PendingReply(MethodResult reply) {
        this.reply = reply;
    }
}
