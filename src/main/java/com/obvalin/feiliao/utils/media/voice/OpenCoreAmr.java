/*
 * Java bindings for a native AMR-NB codec from the felio-sound library. Callers open an encode or
 * decode session, which returns a native handle as a long. They pass that handle to the mode,
 * effect and encode or decode calls, then close it when done.
 */
package com.obvalin.feiliao.utils.media.voice;

public class OpenCoreAmr {
	static {
		// If loading fails, UnsatisfiedLinkError is thrown and the class does not initialize.
		System.loadLibrary("felio-sound");
	}

	public static final int AMR_MODE_475 = 0;
	public static final int AMR_MODE_515 = 1;
	public static final int AMR_MODE_59 = 2;
	public static final int AMR_MODE_67 = 3;
	public static final int AMR_MODE_74 = 4;
	public static final int AMR_MODE_795 = 5;
	public static final int AMR_MODE_102 = 6;
	public static final int AMR_MODE_122 = 7;

	// frame size in bytes, indexed by amr mode
	private static int[] _frame_size_by_amr_mode = { 13, 14, 16, 18, 20, 21, 27, 32, 0 };

	public static native long openEncodeSession();

	public static native void closeEncodeSession(long pSessionState);

	/** enable sound touch effect in encode session */
	public static native void encodeSessionEnableSoundTouch(long pSessionState, int rate, float tempo);

	/** disable sound touch effect in this session */
	static native void encodeSessionDisableSoundTouch(long pSessionState);

	static public native void encodeSessionSetAmrMode(long pSessionState, int amrMode, float vad);

	/**
	 * encode to amr-nb
	 */
	static public native byte[] encodeSessionEncode(long pSessionState, short[] pcms, int offset, int count);

	/** compute frame size for specified encode mode in byte */
	static native int encodeSessionComputeAmrSizeInByte(long pSessionState, int pcmSizeInShort);

	/**
	 * An index outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public static int getFrameSizeByAmrMode(int amrMode) {
		return _frame_size_by_amr_mode[amrMode];
	}

	public static native long openDecodeSession();

	public static native void closeDecodeSession(long pSessionState);

	static public native void decodeSessionSetAmrMode(long pSessionState, int amrMode);

	/**
	 * decode from amr-nb
	 */
	static public native short[] decodeSessionDecode(long pSessionState, byte[] amrs, int offset, int count);

	/** compute frame size for specified decode mode in pcm size short */
	static native int decodeSessionComputePcmSizeInShort(long pSessionState, int amrSizeInByte);
}
