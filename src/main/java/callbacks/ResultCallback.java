/*
 * A Sink that forwards each accepted value as the success answer of one ChannelResult, so a later
 * event can answer a call that was left waiting.
 */
package callbacks;

import functions.Sink;

import platform.channels.ChannelResult;

/** Answers a waiting method call with the value it is given. */
public final class ResultCallback implements Sink {
    public final ChannelResult result;
    public final int kind;

    public ResultCallback(ChannelResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        result.success(value);
    }
}
