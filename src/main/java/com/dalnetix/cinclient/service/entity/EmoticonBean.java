/*
 * Describes one emoticon inside a package. The three-argument constructor decodes its file name,
 * token, width, height and icon name from a nested CinMessage carried in a body. The setters let
 * the rest of the client track status, thumbnail status, id and the local flag. Both status fields
 * hold one of the EMOTICON_ constants and start at EMOTICON_UNKNOW.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cinclient.CinHelper;
import com.dalnetix.cintransaction.cinmessage.CinBody;
import com.dalnetix.cintransaction.cinmessage.CinMessage;
import com.dalnetix.cintransaction.cinmessage.CinMessageReader;

public class EmoticonBean {

    public static final int EMOTICON_UNKNOW = 0;
    public static final int EMOTICON_DOWNLOADING = 1;
    public static final int EMOTICON_COMPLETE = 2;

        public EmoticonBean() {

        }

	public EmoticonBean(long packageId, String path, CinBody cinBody) {
	    this._packageId = packageId;
	    CinMessage msg = CinMessageReader.parse(cinBody.getValue());
	    // The header strings are appended to path with no separator added, so path must already
	    // end with one: "/e/" plus "a.gif" gives "/e/a.gif".
	    this._path = path + msg.getHeader((byte) 0x01).getString();
	    // The token is built from the raw bytes of header 2 through CinHelper rather than from
	    // getString.
	    this._token = CinHelper.bytes2String(msg.getHeader((byte) 0x02).getValue());
	    // Width and height are cast to int, keeping only the low 32 bits.
	    this._width = (int) msg.getHeader((byte) 0x03).getInt64();
	    this._height = (int) msg.getHeader((byte) 0x04).getInt64();
	    this._iconPath = path + msg.getHeader((byte) 0x05).getString();
	}

	public int getHeight() {
	    return this._height;
	}

	public String getIconPath() {
	    return this._iconPath;
	}

	public int getId() {
	    return this._id;
	}

	public long getPackageId() {
	    return this._packageId;
	}

	public String getPath() {
	    return this._path;
	}

	public int getStatus() {
	    return this._status;
	}

	public int getThumbStatus() {
	    return this._thumbStatus;
	}

	public String getToken() {
	    return this._token;
	}

	public int getWidth() {
	    return this._width;
	}

	public boolean isLocal() {
	    return this._isLocal;
	}

	public void setHeight(int height) {
	    this._height = height;
	}

	public void setIconPath(String iconPath) {
	    this._iconPath = iconPath;
	}

	public void setId(int id) {
	    this._id = id;
	}

	public void setLocal(boolean isLocal) {
	    this._isLocal = isLocal;
	}

	public void setPackageId(long packageId) {
	    this._packageId = packageId;
	}

	public void setPath(String path) {
            this._path = path;
        }

	public void setStatus(int status) {
            this._status = status;
        }

	public void setThumbStatus(int thumbStatus) {
            this._thumbStatus = thumbStatus;
        }

	public void setToken(String token) {
            this._token = token;
        }

	public void setWidth(int width) {
            this._width = width;
        }

	/**
	 * _id is not assigned by either constructor, so it stays 0 until setId is called.
	 */
	private int _id = 0;
	private int _width = 0;
	private int _height = 0;
	private int _status = EMOTICON_UNKNOW;
	private int _thumbStatus = EMOTICON_UNKNOW;
	private long _packageId = 0;
	private String _path = null;
	private String _iconPath = null;
        private String _token = null;
	private boolean _isLocal = false;
}
