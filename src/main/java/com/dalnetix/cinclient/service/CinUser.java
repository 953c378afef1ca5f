/*
 * Holds one user's login secrets and session state and drives logon, keep-alive and per-user
 * setting changes against the server. logon either sends the stored credential (method 8) or first
 * requests a challenge (method 6), whose reply triggers an MD5-based digest logon (method 7). A
 * successful logon stores session id, credential, expiry and server-pushed settings. Every request
 * uses this object as transaction listener, so onResponseReceived dispatches by status code and
 * then request method, and failures funnel into handleFailure, which picks a client event by
 * method and sub-type.
 */
package com.dalnetix.cinclient.service;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.service.entity.UserSetting;
import com.dalnetix.cinclient.service.event.Event4KeepAlive;
import com.dalnetix.cintransaction.CinTransaction;
import com.dalnetix.cintransaction.CinTransactionEvent;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CinUser implements CinTransactionEvent {
    /**
     * Values for sendRoamClientSetting's settingType; handleSettingOK maps 1, 2 and 3 to the ring,
     * vibrating and buddy-join flags.
     */
    public static final byte SettingType_RingAlert = 1;
    public static final byte SettingType_VibratingAlert = 2;
    public static final byte SettingType_ReceiveBuddyJoin = 3;

    /**
     * Static and shared by all instances; initialize must run before any request is sent.
     */
    static CinClient _client;
    public boolean isLogon;
    protected long _userid;
    protected byte[] _password;
    protected byte[] _token;

    public byte[] getCredential() {
        return credential;
    }

    public void setCredential(byte[] credential) {
        this.credential = credential;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        // The stored value is 1000 times the argument: the handlers pass response header 12 minus
        // 60, so a header of 300 stores 240000, the same as the 240 fallback.
        this.expire = expire * 1000;
    }

    /**
     * 用户个人设定
     */
    UserSetting userSetting;
    /**
     * Filled from header 18 of the challenge reply and consumed by computeLogonDigest.
     */
    byte[] challenge;
    /**
     * Null until a logon succeeds; while it is set, logon skips the challenge step.
     */
    byte[] credential;
    /**
     * Echoed in header 21 of both logon requests; starts at 0 and is updated from server header
     * type -2.
     */
    long sequence;
    long sessionId;
    byte sessionFlag;
    long expire;
    long smsLeftQuota;
    long fetionContactVersion;
    private long groupMaxSize;

    public CinUser(long userid, byte[] password, byte[] token) {
        this(userid, password, token, new UserSetting());
    }

    public CinUser(long userid, byte[] password, byte[] token, UserSetting settting) {
        userSetting = settting;
        this._userid = userid;
        this._password = password;
        this._token = token;
        this.isLogon = false;
    }

    public static void initialize(CinClient client) {
        _client = client;
    }

    /**
     * 取回离线消息
     */
    public void getOfflineMessage() {
        CinRequest request = new CinRequest((byte) 2);
        request.addHeader(new CinHeader((byte) 13, 1L));
        request.addHeader(new CinHeader((byte) 2, this._userid));
        _client.createTransaction(request, this).sendRequest();
    }

    /**
     * 请求chanlleng字串
     */
    public void challenge() {
        CinRequest request = new CinRequest((byte) 6);
        request.addHeader(new CinHeader((byte) 1, this._userid));
        _client.createTransaction(request, this).sendRequest();
    }

    /**
     * 已有凭证时用凭证登录，否则先请求challenge
     */
    public void logon() {
        if (this.credential == null) {
            this.challenge();
        } else {
            this.sendCredentialLogon();
        }
    }

    private CinMessage createClientInfoMessage() {
        // Client version, OEM tag and client ability go as a nested message of type 7 in the body
        // of both logon requests.
        CinMessage cinMessage = new CinMessage((byte) 7);
        cinMessage.addHeader(new CinHeader((byte) 1, _client.getClientVersion()));
        cinMessage.addHeader(new CinHeader((byte) 2, _client.getOemTag().longValue()));
        cinMessage.addHeader(new CinHeader((byte) 4, _client.getClientAbility().longValue()));
        return cinMessage;
    }

    private void sendCredentialLogon() {
        CinRequest request = new CinRequest((byte) 8);
        request.addHeader(new CinHeader((byte) 1, this._userid));
        request.addHeader(new CinHeader((byte) 9, this.credential));
        request.addHeader(new CinHeader((byte) 21, this.sequence));
        CinMessage cinMessage = createClientInfoMessage();
        request.addBody(new CinBody(cinMessage.toBytes()));
        _client.createTransaction(request, this).sendRequest();
    }

    private void applyServerSettings(CinBody body) {
        // The logon reply body is parsed as a nested message; each known header type updates one
        // field or setting, and unknown types are ignored.
        CinMessage msg = CinMessageReader.parse(body.getValue());
        for (CinHeader header : msg.getHeaders()) {
            switch (header.getType()) {
                case -15:
                    this.userSetting.setDndStart(header.getInt64());
                    break;
                case -14:
                    this.userSetting.setDndInterval(header.getInt64());
                    break;
                case -13:
                    // Header -13 is a bit mask: bit 0 feeds setFetionLogon, bit 1
                    // setReceiveFetionMessage, bits 5 to 8 ring, vibrating, buddy join and
                    // visible. For example 289 (bits 0, 5 and 8) turns on logon, ring alert and
                    // visibility and clears the rest.
                    long state = header.getInt64();
                    this.userSetting.setFetionLogon(1 == (0b1 & state));
                    this.userSetting.setReceiveFetionMessage(2 == (0b10 & state));
                    this.userSetting.setRingAlert(0b100000 == (state & 0b100000));
                    this.userSetting.setVibratingAlert(0b1000000 == (state & 0b1000000));
                    this.userSetting.setReceiveBuddyJoin(0b10000000 == (state & 0b10000000));
                    this.userSetting.setFetionVisible(0b100000000 == (state & 0b100000000));
                    break;
                case -2:
                    this.sequence = header.getInt64();
                    break;
                case 2:
                    this.sessionFlag = header.getValue()[0];
                    break;
                case 3:
                    this.smsLeftQuota = header.getInt64();
                    // The quota event fires at once, before later headers in the same message are
                    // applied.
                    this._client.getEvent().onSMSQuotaChanged(this.smsLeftQuota);
                    break;
                case 4:
                    this.fetionContactVersion = header.getInt64();
                    break;
                case 15:
                    this.groupMaxSize = header.getInt64();
                    break;
                case 5:
                    this._client.getEvent().forceMatching();
                    break;
            }
        }
    }

    private byte[] computeLogonDigest() {
        MessageDigest md = null;
        try {
            // Returns null when no MD5 provider exists.
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // User id bytes (at most 8), token and challenge together must fit in 64 bytes, or put
        // throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(64);

        // The user id is written little-endian with leading zero bytes dropped: 4660 (0x1234) has
        // 51 leading zero bits, 51/8 = 6, so 2 bytes 0x34, 0x12 are used; a user id of 0
        // contributes no bytes.
        int triggerIndex = (8 - (Long.numberOfLeadingZeros(_userid) / 8));
        byte[] userIdBytes = new byte[triggerIndex];
        for (int i = 0; i < triggerIndex; i++) {
            userIdBytes[i] = (byte) (_userid >>> (i * 8));
        }
        buffer.put(userIdBytes);
        buffer.put(_token);
        buffer.put(challenge);
        // Flipping and then reading copies exactly the bytes written, so the hash covers the
        // concatenation rather than the whole 64-byte buffer.
        byte[] temp = new byte[buffer.position()];
        ((Buffer) buffer).flip();
        buffer.get(temp, 0, temp.length);
        byte[] a = md.digest(temp);
        // The result is 32 bytes: MD5 of user id, token and challenge, followed by MD5 of the
        // password.
        ByteBuffer result = ByteBuffer.allocate(32);
        result.put(a);
        result.put(md.digest(_password));
        return result.array();
    }

    private void sendDigestLogon() {
        // Must run only after a challenge reply, since the digest needs the stored challenge;
        // unlike credential logon, no user id header is sent.
        CinRequest request = new CinRequest((byte) 7);
        byte[] digest = this.computeLogonDigest();
        request.addHeader(new CinHeader((byte) 8, digest));
        request.addHeader(new CinHeader((byte) 21, this.sequence));
        CinMessage mes = createClientInfoMessage();
        request.addBody(new CinBody(mes.toBytes()));
        _client.createTransaction(request, this).sendRequest();
    }

    @Override
    public void onResponseReceived(CinTransaction tran) {
        // Status -128 is handled as success, -127 and -124 as rejection, -123 as a block only for
        // digest logon, and anything else goes to handleFailure.
        switch (tran.response().getStatusCode()) {
            case -128:
                switch (tran.request().getMethod()) {
                    case 6:
                        this.challenge = tran.response().getHeader((byte) 18).getValue();
                        this.sendDigestLogon();
                        break;
                    case 8:
                    case 7:
                        // Both logon kinds store expiry, session id and the new credential, and
                        // apply settings, before firing onLogonOK, so listeners see the updated
                        // state.
                        if (tran.response().containsHeader((byte) 12))
                            this.setExpire(tran.response().getHeader((byte) 12).getInt64() - 60);
                        else
                            this.setExpire(240);
                        this.sessionId = tran.response().getHeader((byte) 6).getInt64();
                        this.credential = tran.response().getHeader((byte) 9).getValue();
                        this.applyServerSettings(tran.response().getBody());
                        _client.getEvent().onLogonOK();
                        break;
                    case 1:
                        this.handleSettingOK(tran);
                        break;
                    case 2:
                        // The stored setting comes from the request the server accepted, not from
                        // the reply; a missing header 10 counts as false.
                        if (tran.request().Event.getValue()[0] == 16) {
                            CinHeader recHeader = tran.request().getHeader((byte) 10);
                            boolean isReceiveFetionMessage = recHeader != null && recHeader.getValue()[0] == 1;
                            userSetting.setReceiveFetionMessage(isReceiveFetionMessage);
                            _client.getEvent().setReceiveFetionMessageOK();
                        }
                        break;
                    // The Event4KeepAlive is the state object keepAlive attached to the
                    // transaction; a successful keep-alive also refreshes the expiry.
                    case 5:
                        if (tran.response().containsHeader((byte) 12))
                            this.setExpire(tran.response().getHeader((byte) 12).getInt64() - 60);
                        else
                            this.setExpire(240);
                        ((Event4KeepAlive) tran.getStateObject()).onKeepAliveOK();
                        break;
                }
                break;
            case -127:
            case -124:
                switch (tran.request().getMethod()) {
                    case 8:
                        // A rejected credential is discarded and logon restarts, now through the
                        // challenge and digest path.
                        this.credential = null;
                        this.logon();
                        break;
                    case 7:
                        // A rejected digest logon is reported as needing registration rather than
                        // as a logon failure.
                        this._client.getEvent().needToRegister();
                        break;
                    case 5:
                        ((Event4KeepAlive) tran.getStateObject()).onKeepAliveFailed();
                        break;
                    default:
                        this.handleFailure(tran);
                        break;
                }
                break;
            case -123:
                CinRequest request = tran.request();
                if (request.isMethod((byte) 7)) {
                    // For a digest logon, the reply body text is passed to the blocked event.
                    _client.getEvent().blocked(tran.response().getBody().getString());
                } else {
                    this.handleFailure(tran);
                }
                break;
            default:
                this.handleFailure(tran);
                break;
        }
    }

    /**
     * 处理请求失败
     */
    private void handleFailure(CinTransaction tran) {
        // Maps a failed request to a client event by method and, for methods 1 and 2, by the first
        // byte of the Event value; sub-types without a mapping raise no event.
        if (tran.request().isMethod((byte) 1)) {
            byte requestType = tran.request().Event.getValue()[0];
            if (requestType == 33) {
                _client.getEvent().setDoNotDisturbFailed();
            } else if (requestType == 32) {
                _client.getEvent().setFetionLogonFailed();
            } else if (requestType == 36) {
                _client.getEvent().setFetionVisibleFailed();
            } else if (requestType == 37) {
                // Passes back the setting type that was requested, read from header 10.
                _client.getEvent().roamClientSettingFailed(tran.request().getHeader((byte) 10).getValue()[0]);
            }
        } else if (tran.request().isMethod((byte) 2)) {
            byte requestType = tran.request().Event.getValue()[0];
            if (requestType == 16) {
                _client.getEvent().setReceiveFetionMessageFailed();
            }
        } else if (tran.request().isMethod((byte) 5)) {
            // The null check covers keep-alive transactions without a state object.
            if (tran.getStateObject() != null)
                ((Event4KeepAlive) tran.getStateObject()).onKeepAliveFailed();
        } else {//如果没有失败处理，统一当作登录错误
            _client.getEvent().onLogonFailed();
        }

    }

    /**
     * 处理设置成功的响应
     */
    private void handleSettingOK(CinTransaction tran) {
        // Applies a setting to userSetting only after the server accepted it, using the request's
        // header values, then fires the matching ok event.
        byte requestType = tran.request().Event.getValue()[0];
        if (requestType == 33) {
            // -1 marks no time window: when sendDoNotDisturbSetting got a period of 0 or less it
            // sent neither header, so (22, 0) stores start and interval as -1.
            long start = -1, interval = -1;
            if (tran.request().containsHeader((byte) 6) && tran.request().containsHeader((byte) 12)) {
                start = tran.request().getHeader((byte) 6).getInt64();
                interval = tran.request().getHeader((byte) 12).getInt64();
            }
            userSetting.setDndInterval(interval);
            userSetting.setDndStart(start);
            _client.getEvent().setDoNotDisturbOK();
        } else if (requestType == 36) {
            CinHeader visHeader = tran.request().getHeader((byte) 10);
            boolean isVisible = visHeader != null && visHeader.getValue()[0] == 1;
            userSetting.setFetionVisible(isVisible);
            _client.getEvent().setFetionVisibleOK();
        } else if (requestType == 32) {
            CinHeader fetionLogonHeader = tran.request().getHeader((byte) 19);
            boolean isFetionLogon = fetionLogonHeader != null && fetionLogonHeader.getValue()[0] == 1;
            userSetting.setFetionLogon(isFetionLogon);
            _client.getEvent().setFetionLogonOK();
        } else if (requestType == 37) {
            boolean isOpen = tran.request().getHeader((byte) 18).getValue()[0] == 0x01;//0x01为开启，0x00为关闭
            // alertType matches the SettingType_ constants; any other value updates nothing but
            // still fires roamClientSettingOk.
            byte alertType = tran.request().getHeader((byte) 10).getValue()[0];
            if (alertType == 1) {
                userSetting.setRingAlert(isOpen);
            } else if (alertType == 2) {
                userSetting.setVibratingAlert(isOpen);
            } else if (alertType == 3) {
                userSetting.setReceiveBuddyJoin(isOpen);
            }
            _client.getEvent().roamClientSettingOk(alertType);
        }

    }

    @Override
    public void onSendFailed(CinTransaction tran) {
        // Send failures and timeouts take the same path as unhandled error responses.
        handleFailure(tran);
    }

    @Override
    public void onTimeout(CinTransaction tran) {
        this.handleFailure(tran);
    }

    /**
     * 发送免打扰设置请求，period不大于0时不携带时段
     */
    public void sendDoNotDisturbSetting(long startHour, long period) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 13, (byte) 33));
        // Both time headers are sent together or not at all; handleSettingOK reads them back only
        // when both are present.
        if (period > 0) {
            request.addHeader(new CinHeader((byte) 6, startHour));
            request.addHeader(new CinHeader((byte) 12, period));
        }
        _client.createTransaction(request, this).sendRequest();
    }

    /**
     * 设置飞信是否登陆
     */
    public void sendFetionLogonSetting(boolean isFetionLogon) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 13, (byte) 32));
        request.addHeader(new CinHeader((byte) 19, isFetionLogon ? (byte) 0x01 : (byte) 0x00));
        _client.createTransaction(request, this).sendRequest();
    }

    public void sendFetionVisibleSetting(boolean isVisible) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 13, (byte) 36));
        request.addHeader(new CinHeader((byte) 10, isVisible ? (byte) 0x01 : (byte) 0x00));
        _client.createTransaction(request, this).sendRequest();
    }

    public void sendRoamClientSetting(byte settingType, boolean isOpen) {
        CinRequest request = new CinRequest((byte) 1);
        request.addHeader(new CinHeader((byte) 13, (byte) 37));
        request.addHeader(new CinHeader((byte) 10, settingType));
        request.addHeader(new CinHeader((byte) 18, isOpen ? (byte) 0x01 : (byte) 0x00));
        _client.createTransaction(request, this).sendRequest();
    }

    public void sendReceiveFetionMessageSetting(boolean isReceiveFetionMessage) {
        // Unlike the other setting requests this uses method 2 with the user id, so its success is
        // handled in the method-2 branch of onResponseReceived, not in handleSettingOK.
        CinRequest request = new CinRequest((byte) 2);
        request.addHeader(new CinHeader((byte) 13, (byte) 16));
        request.addHeader(new CinHeader((byte) 2, _userid));
        request.addHeader(new CinHeader((byte) 10, isReceiveFetionMessage ? (byte) 0x01 : (byte) 0x00));
        _client.createTransaction(request, this).sendRequest();
    }

    public void keepAlive(Event4KeepAlive alive) {
        // The caller's Event4KeepAlive rides on the transaction as its state object so the
        // response handlers can notify it.
        CinRequest request = new CinRequest((byte) 5);
        CinTransaction tran = _client.createTransaction(request, this);
        tran.setStateObject(alive);
        tran.sendRequest();
    }

    public byte[] getPassword() {
        return this._password;
    }

    public byte[] getToken() {
        return this._token;
    }

    public long getUserId() {
        return _userid;
    }

    public UserSetting getUserSetting() {
        return userSetting;
    }

    public void setUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
    }

    public long getFetionContactVersion() {
        return this.fetionContactVersion;
    }

    public long getSmsLeftQuota() {
        return this.smsLeftQuota;
    }

    public void setPassword(byte[] password) {
        this._password = password;
    }

    public void setToken(byte[] token) {
        this._token = token;
    }

    public void setSmsLeftQuota(long leftQuota) {
        this.smsLeftQuota = leftQuota;
    }

    public long getGroupMaxSize() {
        return groupMaxSize;
    }
}
