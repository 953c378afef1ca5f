/*
 * Item queued to the encoder. It is either a slice of PCM samples given by buffer, offset and len,
 * or, with close set, an end marker carrying no samples.
 */
package com.chinamobile.contacts.im.feiliao.voice;

public class SpeechBuffer
{
    public boolean close; // 终止编码标志

    public short[] buffer;

    public int offset;

    public int len;

    public SpeechBuffer(boolean bClose)
    {
        close = bClose;
    }

    public SpeechBuffer(short[] abuffer, int aoffset, int alen)
    {
        close = false;
        buffer = abuffer;
        offset = aoffset;
        len = alen;
    }
}
