/*
 * Static helpers for AMR voice data: frame sizes per AMR mode, conversions between byte counts and
 * durations, and reading or writing files that begin with the six-byte AMR header. Readers check
 * that header before using the data and return null or 0 on error, while BuffersToAmrFile writes
 * it ahead of the frames. Loading the class also loads the native sound library.
 */
package com.chinamobile.contacts.im.feiliao.voice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VoiceTools {

	/**
	 * current amr mode used in source and playback
	 */
	public static final int CURRENT_ARM_MODE = 4;

	static {
		System.loadLibrary("felio-sound");
	}

	/**
	 * Indexed by AMR mode; mode 4, used for recording and playback here, has 20-byte frames.
	 */
	private static int[] _frame_size_by_amr_mode = { 13, 14, 16, 18, 20, 21, 27, 32, 0 };

	public static int getFrameSizeByAmrMode(int amrMode) {
		return _frame_size_by_amr_mode[amrMode];
	}

	/**
	 * compute time in ms
	 *
	 * @param amrMode
	 * @param amrfilePath
	 */
	public static int computePeriodInMillisec(int amrMode, String amrfilePath) {
		int dataInBytes = VoiceTools.getAmrDatasLength(amrfilePath);
		// Each frame counts as 20 ms, and any frame count that is not a multiple of 50 adds a full
		// second. For example, 1020 bytes at mode 4 are 51 frames, giving 1020 + 1000 = 2020 ms,
		// while 1000 bytes give exactly 1000.
		int frameCount = dataInBytes / _frame_size_by_amr_mode[amrMode];
		return frameCount * 20 + (frameCount % 50 > 0 ? 1000 : 0);
	}

	/**
	 * compute time in ms
	 *
	 * @param amrMode
	 * @param amrDataInBytes
	 */
	public static int computePeriodInMillisec(int amrMode, int amrDataInBytes) {
		// Same rule as the file variant, applied to a byte count that is already known.
		int frameCount = amrDataInBytes / _frame_size_by_amr_mode[amrMode];
		return frameCount * 20 + (frameCount % 50 > 0 ? 1000 : 0);
	}

	public static int computeDataSizeInByte(int amrMode, int periodInMs) {
		// Partial frames are dropped: 1010 ms at mode 4 gives 50 frames, which is 1000 bytes.
		return (periodInMs / 20) * _frame_size_by_amr_mode[amrMode];
	}

	public static void BuffersToAmrFile(List<byte[]> buffers, String amrFileName) throws IOException {
		// No file is created for a null or empty list.
		if (buffers == null || buffers.size() == 0) {
			return;
		}

		FileOutputStream fos = new FileOutputStream(amrFileName);
		byte[] amrHeader = "#!AMR\n".getBytes();
		fos.write(amrHeader);

		for (byte[] buffer : buffers) {
			// Null and empty buffers are skipped, so only the header is written if every buffer is
			// empty.
			if (buffer != null && buffer.length > 0) {
				fos.write(buffer);
				fos.flush();
			}
		}
		fos.close();
	}

	/**
	 * get raw amr data of a amr file, read all data at one time.
	 * @param amrFilePath
	 */
	public static byte[] getAmrFileDatas(String amrFilePath) {
		FileInputStream fis = null;
		byte[] amrData = null;
		try {
			fis = new FileInputStream(amrFilePath);

			byte[] amrHeader = new byte[6];
			fis.read(amrHeader);

			String headerString = new String(amrHeader);
			// A file without the header yields null rather than its bytes.
			if (!headerString.equals("#!AMR\n")) {
				return amrData;
			}

			// available() on the stream after the header gives the size of the remaining data.
			int amrDataLen = fis.available();
			amrData = new byte[amrDataLen];
			fis.read(amrData);
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return amrData;
	}

	/**
	 * get the length of raw datas of a amr file
	 * @param amrFilePath
	 * @return 0 if any error occurred
	 */
	public static int getAmrDatasLength(String amrFilePath) {
		int dataLen = 0;
		File amrfile = new File(amrFilePath);
		// Starts from the whole file length and subtracts the six header bytes only when they
		// match, so a non-AMR file reports its full length; open or read errors return 0.
		dataLen = (int) amrfile.length();
		boolean isAmrDatas = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(amrFilePath);
			byte[] amrHeader = new byte[6];
			fis.read(amrHeader);

			String headerString = new String(amrHeader);
			if (headerString.equals("#!AMR\n")) {
				isAmrDatas = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(isAmrDatas){
			dataLen -= 6;
		}
		return dataLen;
	}

	/**
	 * get raw amr data of a amr file, partitioned in blocks
	 * of 50 frames each.
	 * @param amrFilePath
	 * @return null if the file is not an amr file or any error occurred
	 */
	public static ArrayList<byte[]> getAmrDatas(String amrFilePath) {
		ArrayList<byte[]> amrDatas = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(amrFilePath);

			int amrDataLen = fis.available();
			// Files of six bytes or less, or with a wrong header, fall through to return null.
			if (amrDataLen > 6) {
				byte[] amrHeader = new byte[6];
				fis.read(amrHeader);

				String headerString = new String(amrHeader);
				if (headerString.equals("#!AMR\n")) {
					// Blocks hold up to 50 frames, which is 1000 bytes at mode 4; a 2506-byte file
					// gives blocks of 1000, 1000 and 500.
					int amrBlockSize = 50;

					int frameSize = getFrameSizeByAmrMode(VoiceTools.CURRENT_ARM_MODE);
					amrDataLen -= amrHeader.length;
					amrDatas = new ArrayList<byte[]>();
					while (amrDataLen > 0) {
						int amrSize = Math.min((frameSize * amrBlockSize), amrDataLen);
						byte[] amr = new byte[amrSize];
						fis.read(amr);
						amrDatas.add(amr);

						amrDataLen -= amr.length;
					}
					return amrDatas;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
