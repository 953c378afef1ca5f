/*
 * Parses and rebuilds a semicolon-separated list of key=value pairs describing a client: a dotted
 * hex AOIP version, OS, DEV, SCREEN as width*height, COLOR, IMEI and UNI_TOKEN. getUAfromString
 * and setAOIP read text into the fields, and toString writes them back in the same shape. Because
 * toString prints the AOIP parts with toHexString and the parsers read them in radix 16, its
 * output can be parsed again into equal field values.
 */
package com.synolor.gegw.aoi.protocol.factory;

public class UserAgent {
	int AOIP_1;
	int AOIP_2;
	/**
	 * Starts at -1 to mean the AOIP value had only two parts; toString checks for -1 to decide
	 * whether to print a third part.
	 */
	int AOIP_3 = -1;
	String OS;
	String DEV;
	int SCREEN_Width;
	int SCREEN_Height;
	int COLOR;

	String UNI_TOKEN;

	String IMEI;

	public String getUNI_TOKEN() {
		return UNI_TOKEN;
	}

	public void setUNI_TOKEN(String uNI_TOKEN) {
		UNI_TOKEN = uNI_TOKEN;
	}

	/**
	 * Unknown keys are ignored, and a repeated key overwrites the earlier value. For example,
	 * "AOIP=1.a.3;OS=x;DEV=y;SCREEN=240*320" gives AOIP_1=1, AOIP_2=10, AOIP_3=3, width 240 and
	 * height 320, while COLOR stays 0 and IMEI stays null.
	 */
	public static UserAgent getUAfromString(String ua) {
		String[] aoips = ua.split(";");
		UserAgent agent = new UserAgent();
		for (int i = 0; i < aoips.length; i++) {
			// The limit of 2 splits only at the first '=', so a value may itself contain '='.
			String[] temp = aoips[i].split("=", 2);
			if ("AOIP".equals(temp[0])) {
				String[] array = temp[1].split("\\.");
				if (array != null && array.length >= 3) {
					agent.AOIP_1 = Integer.parseInt(array[0], 16);
					agent.AOIP_2 = Integer.parseInt(array[1], 16);
					agent.AOIP_3 = Integer.parseInt(array[2], 16);
				} else if (array != null && array.length == 2) {
					agent.AOIP_1 = Integer.parseInt(array[0], 16);
					agent.AOIP_2 = Integer.parseInt(array[1], 16);
				} else {
					// With no dot, the first four characters are read as two hex bytes, so "010a"
					// gives AOIP_1=1 and AOIP_2=10, and AOIP_3 keeps its earlier value.
					agent.AOIP_1 = Integer.parseInt(array[0].substring(0, 2),
							16);
					agent.AOIP_2 = Integer.parseInt(array[0].substring(2, 4),
							16);
				}
			} else if ("OS".equals(temp[0])) {
				agent.OS = temp[1];
			} else if ("DEV".equals(temp[0])) {
				agent.DEV = temp[1];
			} else if ("SCREEN".equals(temp[0])) {
				// SCREEN must hold two decimal integers joined by '*'; anything else makes
				// parseInt throw.
				String[] screens = temp[1].split("\\*");
				agent.SCREEN_Width = Integer.parseInt(screens[0]);
				agent.SCREEN_Height = Integer.parseInt(screens[1]);
			} else if ("COLOR".equals(temp[0])) {
				agent.COLOR = Integer.parseInt(temp[1]);
			} else if ("IMEI".equals(temp[0])) {
				agent.IMEI = temp[1];
			}
			else if ("UNI_TOKEN".equals(temp[0])) {
				agent.UNI_TOKEN = temp[1];
			}
		}
		return agent;
	}

	public String toString() {
		StringBuilder value = new StringBuilder(64);
		value.append("AOIP=");
		value.append(Integer.toHexString(AOIP_1));
		value.append(".");
		value.append(Integer.toHexString(AOIP_2));
		// With AOIP_1=1, AOIP_2=10 and AOIP_3=-1, the output begins "AOIP=1.a;".
		if (AOIP_3 != -1) {
			value.append(".");
			value.append(Integer.toHexString(AOIP_3));
			value.append(";");
		} else
			value.append(";");
		value.append("OS=");
		value.append(OS);
		value.append(";");
		value.append("DEV=");
		value.append(DEV);
		value.append(";");
		value.append("SCREEN=");
		value.append(SCREEN_Width);
		value.append("*");
		value.append(SCREEN_Height);
		// COLOR is written only when positive, and IMEI and UNI_TOKEN only when non-null, so those
		// keys are left out of the output when unset; OS and DEV are always written.
		if (COLOR > 0) {
			value.append(";COLOR=");
			value.append(COLOR);
		}
		if (IMEI != null) {
			value.append(";IMEI=");
			value.append(IMEI);
		}
		
		if(UNI_TOKEN != null)
		{
			value.append(";UNI_TOKEN=");
			value.append(UNI_TOKEN);
		}

		return value.toString();
	}

	public int getAOIP_1() {
		return AOIP_1;
	}

	public void setAOIP_1(int aOIP_1) {
		AOIP_1 = aOIP_1;
	}

	public int getAOIP_2() {
		return AOIP_2;
	}

	public void setAOIP_2(int aOIP_2) {
		AOIP_2 = aOIP_2;
	}

	public int getAOIP_3() {
		return AOIP_3;
	}

	public void setAOIP_3(int aOIP_3) {
		AOIP_3 = aOIP_3;
	}

	/**
	 * Follows the same two-part, three-part or four-character rules as the AOIP branch of
	 * getUAfromString.
	 */
	public void setAOIP(String aIOP) {
		String[] array = aIOP.split("\\.");
		if (array != null && array.length >= 3) {
			AOIP_1 = Integer.parseInt(array[0], 16);
			AOIP_2 = Integer.parseInt(array[1], 16);
			AOIP_3 = Integer.parseInt(array[2], 16);
		} else if (array != null && array.length == 2) {
			AOIP_1 = Integer.parseInt(array[0], 16);
			AOIP_2 = Integer.parseInt(array[1], 16);
		} else {
			AOIP_1 = Integer.parseInt(array[0].substring(0, 2), 16);
			AOIP_2 = Integer.parseInt(array[0].substring(2, 4), 16);
		}
	}

	public String getOS() {
		return OS;
	}

	public void setOS(String oS) {
		OS = oS;
	}

	public String getDEV() {
		return DEV;
	}

	public void setDEV(String dEV) {
		DEV = dEV;
	}

	public int getSCREEN_Width() {
		return SCREEN_Width;
	}

	public void setSCREEN_Width(int sCREEN_Width) {
		SCREEN_Width = sCREEN_Width;
	}

	public int getSCREEN_Height() {
		return SCREEN_Height;
	}

	public void setSCREEN_Height(int sCREEN_Height) {
		SCREEN_Height = sCREEN_Height;
	}

	public int getCOLOR() {
		return COLOR;
	}

	public void setCOLOR(int cOLOR) {
		COLOR = cOLOR;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	/**
	 * IMEI and UNI_TOKEN take no part in the comparison, so two agents that differ only in those
	 * fields are equal.
	 */
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o instanceof UserAgent) {
			UserAgent other = (UserAgent) o;
			if (this.AOIP_1 == other.AOIP_1 && this.AOIP_2 == other.AOIP_2
					&& this.AOIP_3 == other.AOIP_3 && this.COLOR == other.COLOR
					&& this.SCREEN_Height == other.SCREEN_Height
					&& this.SCREEN_Width == other.SCREEN_Width
					&& this.DEV.equals(other.DEV) && this.OS.equals(other.OS))
				return true;
			else
				return false;
		} else
			return false;
	}

}
