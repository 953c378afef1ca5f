package com.synolor.gegw.aoi.protocol;

/**
 * The AOI methods: the name on a message's first line, and the id that the processors switch on.
 * PRSP, IRSP and NRSP are the gateway's responses to POST, INFO and NOTI.
 */
public enum AoiMethod {
	UNKNOWN(0), REG(1), ACT(2), ACK(3), NOTI(4), POST(5), INFO(6), STAT(7), BYE(8), PSTA(9), RSP(10), QNUM(
			11), PASS(12), LOG(13), QAOG(14), QSP(15), PRSP(16), IRSP(17), NRSP(18);

	private final int i;

	AoiMethod(int i) {
		this.i = i;
	}

	public int getI() {
		return i;
	}
}
