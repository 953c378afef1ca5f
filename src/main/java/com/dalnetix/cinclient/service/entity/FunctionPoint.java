/*
 * Holds one usage record: a numeric point id naming the feature, how many times it was used, and a
 * source id that starts at 0. A record is built through the two-argument constructor or filled
 * through setters. toMessage then puts the three values into headers of a CinMessage, and toBytes
 * serializes that message. The static constants only supply ready-made point ids; nothing here
 * checks that a pointId is one of them, and no state is shared between instances.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * 用户使用某个功能的记录
 */
public class FunctionPoint {

	/**
	 * Each constant's value is the number in its own name, so point2003 is 2003, and ids are
	 * grouped by the digits before the last three, e.g. 13001 through 13031 form one group. The
	 * groups have gaps, such as no 13018 to 13021 and no 16xxx ids, so a value cannot be worked
	 * out by counting along a group.
	 */
	public final static int point1001 = 1001;
	public final static int point1002 = 1002;
	public final static int point1003 = 1003;
	public final static int point2001 = 2001;
	public final static int point2002 = 2002;
	public final static int point2003 = 2003;
	public final static int point2004 = 2004;
	public final static int point2005 = 2005;
	public final static int point3001 = 3001;
	public final static int point3002 = 3002;
	public final static int point3003 = 3003;
	public final static int point3004 = 3004;
	public final static int point4001 = 4001;
	public final static int point4002 = 4002;
	public final static int point5001 = 5001;
	public final static int point5002 = 5002;
	public final static int point5003 = 5003;
	public final static int point5004 = 5004;
	public final static int point5005 = 5005;
	public final static int point5006 = 5006;
	public final static int point5007 = 5007;
	public final static int point5008 = 5008;
	public final static int point5009 = 5009;
	public final static int point5010 = 5010;
	public final static int point5011 = 5011;
	public final static int point5012 = 5012;
	public final static int point5013 = 5013;
	public final static int point6001 = 6001;
	public final static int point6002 = 6002;
	public final static int point6003 = 6003;
	public final static int point6004 = 6004;
	public final static int point7001 = 7001;
	public final static int point7002 = 7002;
	public final static int point7003 = 7003;
	public final static int point7004 = 7004;
	public final static int point7005 = 7005;
	public final static int point7006 = 7006;
	public final static int point7007 = 7007;
	public final static int point7008 = 7008;
	public final static int point7009 = 7009;
	public final static int point7010 = 7010;
	public final static int point7011 = 7011;
	public final static int point7012 = 7012;
	public final static int point7013 = 7013;
	public final static int point7014 = 7014;
	public final static int point7015 = 7015;
	public final static int point7016 = 7016;
	public final static int point7017 = 7017;
	public final static int point7018 = 7018;
	public final static int point8001 = 8001;
	public final static int point8002 = 8002;
	public final static int point8003 = 8003;
	public final static int point8004 = 8004;
	public final static int point8005 = 8005;
	public final static int point9001 = 9001;
	public final static int point9002 = 9002;
	public final static int point10001 = 10001;
	public final static int point10002 = 10002;
	public final static int point10003 = 10003;
	public final static int point10004 = 10004;
	public final static int point11001 = 11001;
	public final static int point11002 = 11002;
	public final static int point11003 = 11003;
	public final static int point11004 = 11004;
	public final static int point11005 = 11005;
	public final static int point12001 = 12001;
	public final static int point12002 = 12002;
	public final static int point12003 = 12003;
	public final static int point13001 = 13001;
	public final static int point13002 = 13002;
	public final static int point13003 = 13003;
	public final static int point13004 = 13004;
	public final static int point13005 = 13005;
	public final static int point13006 = 13006;
	public final static int point13007 = 13007;
	public final static int point13008 = 13008;
	public final static int point13009 = 13009;
	public final static int point13010 = 13010;
	public final static int point13011 = 13011;
	public final static int point13012 = 13012;
	public final static int point13013 = 13013;
	public final static int point13014 = 13014;
	public final static int point13015 = 13015;
	public final static int point13016 = 13016;
	public final static int point13017 = 13017;
	public final static int point13022 = 13022;
	public final static int point13023 = 13023;
	public final static int point13024 = 13024;
	public final static int point13025 = 13025;
	public final static int point13026 = 13026;
	public final static int point13027 = 13027;
	public final static int point13028 = 13028;
	public final static int point13029 = 13029;
	public final static int point13030 = 13030;
	public final static int point13031 = 13031;
	public final static int point14001 = 14001;
	public final static int point14002 = 14002;
	public final static int point14003 = 14003;
	public final static int point14004 = 14004;
	public final static int point14005 = 14005;
	public final static int point14006 = 14006;
	public final static int point14007 = 14007;
	public final static int point14008 = 14008;
	public final static int point14009 = 14009;
	public final static int point14010 = 14010;
	public final static int point14011 = 14011;
	public final static int point14012 = 14012;
	public final static int point15001 = 15001;
	public final static int point15002 = 15002;
	public final static int point15003 = 15003;
	public final static int point15004 = 15004;
	public final static int point15005 = 15005;
	public final static int point15006 = 15006;
	public final static int point15007 = 15007;
	public final static int point15008 = 15008;
	public final static int point15009 = 15009;
	public final static int point15010 = 15010;
	public final static int point15011 = 15011;
	public final static int point15012 = 15012;
	public final static int point15013 = 15013;
	public final static int point15014 = 15014;
	public final static int point17001 = 17001;
	public final static int point17002 = 17002;
	public final static int point18001 = 18001;
	public final static int point18002 = 18002;
	public final static int point19001 = 19001;
	public final static int point19002 = 19002;
	public final static int point19003 = 19003;
	public final static int point19004 = 19004;
	public final static int point20001 = 20001;
	public final static int point20002 = 20002;
	public final static int point20003 = 20003;
	public final static int point21001 = 21001;
	public final static int point21002 = 21002;
	public final static int point21003 = 21003;
	public final static int point21004 = 21004;
	public final static int point21005 = 21005;
	public final static int point21006 = 21006;
	public final static int point22001 = 22001;
	public final static int point22002 = 22002;
	public final static int point22003 = 22003;
	public final static int point22004 = 22004;
	public final static int point22005 = 22005;
	public final static int point22006 = 22006;
	public final static int point22007 = 22007;
	public final static int point23001 = 23001;
	public final static int point24001 = 24001;
	public final static int point24002 = 24002;
	public final static int point24003 = 24003;
	public final static int point24004 = 24004;
	public final static int point25001 = 25001;
	public final static int point25002 = 25002;
	public final static int point25003 = 25003;
	public final static int point25004 = 25004;
	public final static int point26001 = 26001;
	public final static int point26002 = 26002;
	public final static int point27001 = 27001;
	public final static int point27002 = 27002;
	public final static int point27003 = 27003;
	public final static int point28001 = 28001;
	public final static int point29001 = 29001;
	public final static int point30001 = 30001;

	/**
	 * Usage count, sent as header 3; stays 0 when the no-argument constructor is used and setCount
	 * is never called.
	 */
	int _count;
	/**
	 * Feature id, sent as header 1; any int is accepted and sent unchanged, whether or not it
	 * matches a constant above.
	 */
	int pointId;
	/**
	 * Sent as header 2 even when left at 0, because toMessage adds all three headers
	 * unconditionally.
	 */
	int sourceId = 0;

	/**
	 * Leaves pointId and count at 0 until the setters are called; toMessage does not reject such
	 * an unset record.
	 */
	public FunctionPoint() {

	}

	/**
	 * Sets point and count only; sourceId keeps its default 0 unless setSourceId is called
	 * afterwards.
	 */
	public FunctionPoint(int pointId, int count) {
		this.pointId = pointId;
		this._count = count;
	}

	public int getCount() {
		return _count;
	}

	public int getPointId() {
		return pointId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setCount(int _count) {
		this._count = _count;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	/**
	 * Builds a new message on every call, so changes made through the setters between calls appear
	 * in the next byte array.
	 */
	public byte[] toBytes() {
		return this.toMessage().toBytes();
	}

	/**
	 * Creates a message with the fixed byte 25 and three int headers typed 1, 2 and 3, in that
	 * order, holding pointId, sourceId and count. For new FunctionPoint(5003, 4) with no source
	 * set, the headers carry 5003, 0 and 4.
	 */
	public CinMessage toMessage() {
		CinMessage msg = new CinMessage((byte) 25);

		msg.addHeader(new CinHeader((byte) 1, pointId));
		msg.addHeader(new CinHeader((byte) 2, sourceId));
		msg.addHeader(new CinHeader((byte) 3, _count));

		return msg;

	}

}
