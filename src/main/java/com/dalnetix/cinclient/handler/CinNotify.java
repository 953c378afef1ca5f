/*
 * Routes incoming notification requests to callbacks on the client's event object. initialize
 * stores that object in a static field used by every method here, so it must run before receive.
 * receive reads the first byte of the request's Event value and either calls a callback directly
 * or hands the request to a private helper that pulls the headers and bodies apart. Event types
 * with no matching case are dropped without any callback.
 */
package com.dalnetix.cinclient.handler;

import com.dalnetix.cinclient.CinClient;
import com.dalnetix.cinclient.CinClientEvent;
import com.dalnetix.cinclient.service.contact.FeiliaoBuddy;
import com.dalnetix.cinclient.service.contact.FetionBuddy;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;
import com.dalnetix.cintransaction.cinmessage.CinRequest;

import java.util.LinkedList;

/**
 * <pre>
 * Title:       CinNotify
 * Description: 处理某些通知事件
 * </pre>
 */
public class CinNotify {
    /**
     * Shared by all the static methods and null until initialize runs, so a receive before then
     * throws a NullPointerException when it reaches a callback.
     */
    private static CinClientEvent event;

    /**
     * Called only for event types 0x21 and 0x22. Headers 22 and 23 are optional, so a missing user
     * id arrives as -1 and a missing name as null. The body is read unconditionally and must
     * exist.
     */
    private static void dispatchSayHi(byte eventType, CinRequest request) {
        long from = request.From.getInt64();
        long userid = -1L;
        if (request.getHeader((byte) 22) != null) {
            userid = request.getHeader((byte) 22).getInt64();
        }
        String name = null;
        if (request.getHeader((byte) 23) != null) {
            name = request.getHeader((byte) 23).getString();
        }
        String note = request.getBody().getString();

        // The default branch cannot be reached through receive, which passes only 0x21 and 0x22
        // here.
        switch (eventType) {
        case 0x21:
            event.notifyShakeSayHi(from, userid, name, note);
            break;
        case 0x22:
            event.notifySearchSayHi(from, userid, name, note);
            break;
        default:
            break;
        }
    }

    /**
     * Each body of the request holds a separately encoded message describing one buddy. Its
     * headers are copied by type into a new buddy object, and unknown types are skipped. The whole
     * list, in body order, is delivered in a single callback.
     */
    private static void receiveFeilioaBuddies(CinRequest request) {
        LinkedList<FeiliaoBuddy> friends = new LinkedList<FeiliaoBuddy>();
        for (CinBody body : request.getBodys()) {
            FeiliaoBuddy friend = new FeiliaoBuddy();
            CinMessage message = CinMessageReader.parse(body.getValue());
            for (CinHeader header : message.getHeaders()) {
                // Header order inside the nested message does not matter, and a repeated type
                // overwrites the earlier value.
                switch (header.getType()) {
                case 1:
                    friend.setUserid(header.getInt64());

                    break;
                case 3:
                    friend.setName(header.getString());

                    break;
                case 4:
                    friend.setMood(header.getString());

                    break;
                case 5:
                    friend.setPortraitVersion(header.getInt64());

                    break;
                case 2:
                    friend.setMobileNum(header.getInt64());

                    break;
                case 13:
                    friend.setVisitingcardVersion(header.getInt64());

                    break;
                default:
                    break;
                }
            }
            friends.add(friend);
        }
        event.receiveNewFeilioaUser(friends);
    }

    /**
     * Called for event types 48, 49 and 50. Unlike the say-hi helpers, this reads headers 22, 6
     * and 23 without presence checks, so all three must be present.
     */
    private static void dispatchPortraitAction(byte eventType, CinRequest request) {
        long from = request.From.getInt64();
        long userid = request.getHeader((byte) 22).getInt64();
        long portraitVersion = request.getHeader((byte) 6).getInt64();
        String name = request.getHeader((byte) 23).getString();

        switch (eventType) {
        case 48:
            event.notifyLikePortrait(from, userid, name, portraitVersion);
            break;
        case 49:
            event.notifyKissPortrait(from, userid, name, portraitVersion);
            break;
        case 50:
            event.notifyRemarkPortrait(from, userid, name, portraitVersion);
            break;
        default:
            break;
        }
    }

    /**
     * Handles event 0x20, where the first byte of the required header 10 picks the kind of
     * greeting. Value 1 goes to the same callback as event 0x22, and 2 and 4 go to their own
     * callbacks. Value 3 also passes the text of header 18, or an empty string when that header is
     * absent. Any other value produces no callback.
     */
    private static void dispatchSayHiByType(CinRequest request) {
        long from = request.From.getInt64();
        long userid = -1L;
        if (request.getHeader((byte) 22) != null) {
            userid = request.getHeader((byte) 22).getInt64();
        }
        String name = null;
        if (request.getHeader((byte) 23) != null) {
            name = request.getHeader((byte) 23).getString();
        }
        String note = request.getBody().getString();
        switch (request.getHeader((byte) 10).getValue()[0]) {
        case 1:
            event.notifySearchSayHi(from, userid, name, note);
            break;
        case 2:
            event.notifyNewNoteSayHi(from, userid, name, note);
            break;
        case 3:
            String locationDescription = "";
            if (request.getHeader((byte) 18) != null) {
                locationDescription = request.getHeader((byte) 18).getString();
            }
            event.notifyLocationSayHi(from, userid, name, note, locationDescription);
            break;
        case 4:
            event.notifyNewShakeSayHi(from, userid, name, note);
        }
    }

    private static void handleAddFetionBuddy(CinRequest request) {
        long from = request.From.getInt64();
        // A missing body yields an empty note rather than null; the name in header 23 is required.
        String note = request.getBody() == null ? "" : request.getBody().getString();
        String name = request.getHeader((byte) 23).getString();
        // True only when header 18 exists and its first byte is 1; any other value, or no header,
        // gives false.
        boolean publicMobile = (request.containsHeader((byte) 18)) && (request.getHeader((byte) 18).getValue()[0] == 1);

        event.notifyAddFetionBuddy(from, note, name, publicMobile);
    }

    /**
     * The body carries a complete encoded message, which is parsed and handed whole to the buddy
     * constructor.
     */
    private static void handleAddFetionBuddyAgree(CinRequest request) {
        CinMessage cinMessage = CinMessageReader.parse(request.getBody().getValue());

        FetionBuddy buddy = new FetionBuddy(cinMessage);

        event.notifyAddFetionBuddyAgree(buddy);
    }

    private static void handleMakeMobileNoPublicAgree(CinRequest request) {
        long from = request.From.getInt64();
        long version = request.getHeader((byte) 11).getInt64();

        event.notifyMakeMobileNoPublicAgree(from, version);
    }

    /**
     * Expects two bodies: the first is the note text, and the second is an encoded message whose
     * headers 1 to 4 give the nickname, portrait CRC, font and message id. Types absent from that
     * message leave their value at null, or at 0 for the message id.
     */
    private static void handleNoteSayHi(CinRequest request) {
        long from = request.From.getInt64();
        long version = request.getHeader((byte) 18).getInt64();
        String content = request.getBody().getString();

        CinMessageReader reader = new CinMessageReader();
        CinMessage message = reader.load(request.getBodys().get(1).getValue());

        String nickName = null;
        String portraitCRC = null;
        String defaultFont = null;
        long msgId = 0L;

        for (CinHeader header : message.getHeaders()) {
            switch (header.getType()) {
            case 1:
                nickName = header.getString();
                break;
            case 2:
                portraitCRC = header.getString();
                break;
            case 0x3:
                defaultFont = header.getString();
                break;
            case 4:
                msgId = header.getInt64();
                break;
            default:
                break;
            }
        }
        event.notifyNoteSayHi(from, msgId, nickName, portraitCRC, defaultFont, version, content);
    }

    /**
     * Must run before receive. It keeps the event object itself, so later calls all go to the
     * object returned at this moment.
     */
    public static void initialize(CinClient client) {
        event = client.getEvent();
    }

    public static void receive(CinRequest request) {
        // Only the first byte of the Event value selects the handler.
        byte eventType = request.Event.getValue()[0];
        switch (eventType) {
        case 63:
            // Header 5 is optional here and is passed on as null when absent, whereas event 22
            // below reads it unconditionally.
            byte[] reserved = request.containsHeader((byte) 5) ? request.getHeader((byte) 5).getValue() : null;
            event.systemNotify(request.From.getInt64(), request.getBody().getString(), reserved);
            break;
        case 22:
            event.sendMessageOtherOffline(request.From.getInt64(), request.getHeader((byte) 5).getValue());
            break;
        case 21:
            event.fetionVersionChanged(request.getHeader((byte) 21).getInt64());
            break;
        case 19:
            event.notifyMakeMobileNoPublic(request.From.getInt64());
            break;
        case 20:
            handleMakeMobileNoPublicAgree(request);
            break;
        case 18:
            event.notifyAddFetionBuddyRefuse(request.From.getInt64());
            break;
        case 17:
            handleAddFetionBuddyAgree(request);
            break;
        case 16:
            handleAddFetionBuddy(request);
            break;
        case 9:
            event.notifyDeleteFetionBuddy(request.From.getInt64());
            break;
        case 11:
            receiveFeilioaBuddies(request);
            break;
        case 48:
        case 49:
        case 50:
            dispatchPortraitAction(eventType, request);
            break;
        case 0x21:
        case 0x22:
            dispatchSayHi(eventType, request);
            break;
        case 0x20:
            dispatchSayHiByType(request);
            break;
        case 0x23:
            handleNoteSayHi(request);
            break;
        }

    }
}
