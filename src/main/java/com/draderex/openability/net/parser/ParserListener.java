package com.draderex.openability.net.parser;

/** Progress of reading an answer: counter[0] bytes read so far, counter[1] the expected length. */
public interface ParserListener {
    void parserListener(long[] counter);
}
