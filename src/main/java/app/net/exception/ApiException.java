/*
 * A checked IOException subtype whose only addition is a message-only constructor.
 */
package app.net.exception;

import java.io.IOException;

public class ApiException extends IOException {

  public ApiException(String message) {
    super(message);
  }

}
