/*
 * Exception for a parsed message that failed validation; it keeps the offending message and puts
 * the status code value in front of the text.
 */
package com.synolor.gegw.aoi.exception;

import com.synolor.gegw.aoi.protocol.IAoiMessage;
import com.synolor.gegw.aoi.protocol.StatusCode;

public class AOIMessageException extends AOIException {
  public IAoiMessage msg;

  @Override
  public String getMessage() {
    return this.statusCode.value() + " " + super.getMessage();
  }

  public AOIMessageException(IAoiMessage msg, StatusCode statusCode) {
    super(statusCode);
    this.msg = msg;
  }
}
