package com.torsanex;

/**
 * A registration error, with a message for each field that was refused (null where none).
 */
public class TorsaNexRegistrationError extends TorsaNexError {
  public final String usernameError;
  public final String passwordError;
  public final String emailError;
  public final String captchaError;

  public TorsaNexRegistrationError(ErrorCode errorCode, String message, String usernameError,
                                   String passwordError, String emailError, String captchaError) {
    super(errorCode, message);
    this.usernameError = usernameError;
    this.passwordError = passwordError;
    this.emailError = emailError;
    this.captchaError = captchaError;
  }
}
